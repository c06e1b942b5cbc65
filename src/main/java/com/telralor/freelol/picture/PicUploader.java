/*
 * Brings a product's server-side pictures in line with a target list of paths. setCurrentPics and
 * setTypeAndPaths supply the before and after state, and buildTasks diffs them into one batch of
 * deletes and a queue of uploads. start then sends these one request at a time through uploadNext.
 * Each completion, from DeletePicCallback or UploadCallback, lands in onUploadResult, which
 * records it, reports it and triggers the next request until the expected count is reached.
 * Starting again cancels the previous listener if it is still active.
 */
package com.telralor.freelol.picture;

import com.telralor.freelol.media.ImageCompressor;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.FileUploader;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.game.chongnengbase.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class PicUploader {
    /**
     * One unit of work: path is the file to upload or the URL being removed, and picId names the
     * existing server picture for replace and delete.
     */
    class PicTask {
        String path = "";
        String picId = "";
        int action = PicUploader.ACTION_ADD;
    }
    
    public interface UploadListener {
        public boolean isActive();
        public boolean onPicResult(int action, String path, int index,  boolean success, String message);
        public void onCancel();
        public void onFinished();
    }
    
    public final static int TYPE_NONE = 0;
    
    public final static int STATUS_NONE = 0;
    
    public final static int ACTION_ADD = 1;
    public final static int ACTION_REPLACE = 2;
    public final static int ACTION_DELETE = 3;
    
    /**
     * One entry is appended per completion; onUploadResult compares the number of entries with
     * pendingCount to decide when the run is over.
     */
    class UploadResult {
        int index;
        boolean success;
        String message;
    }
    
    String dbno;
    Vector<PicTask> pendingDeletes = new Vector<PicTask>();
    Vector<PicTask> pendingUploads = new Vector<PicTask>();
    Vector<UploadResult> results = new Vector<UploadResult>();
    int type = TYPE_NONE;
    /**
     * Requests the current run expects: one for all deletes together, plus one per upload.
     */
    int pendingCount;
    String game;
    String category;
    
    PicList currentPics;
    /**
     * Target picture list; setTypeAndPaths appends to it, so repeated calls accumulate paths.
     */
    Vector<String> picPaths = new Vector<String>();
    
    UploadListener listener;
    
    public void setCurrentPics(PicList pics) {
        currentPics = pics;
    }
    
    public void setTypeAndPaths(int type, String[] paths) {
        this.type = type;
        if (paths != null) {
            for (int i = 0; i < paths.length; ++i) {
                picPaths.add(paths[i]);
            }
        }
    }
    
    private void buildTasks() {
        pendingDeletes.clear();
        pendingUploads.clear();
        
        int curCount = currentPics == null ? 0 : currentPics.size();
        int imgCount = picPaths.size();
        // In the single-picture case, a changed picture is replaced in place under its existing
        // picId, and an unchanged one produces no task at all.
        if (curCount == imgCount && imgCount == 1) {
            // one pic and changed, use replace
            String picUrl = currentPics.getPic(0).picUrl;
            String picPath = picPaths.get(0);
            if (!picUrl.equals(picPath)) {
                PicTask task = new PicTask();
                task.path = picPath;
                task.action = ACTION_REPLACE;
                task.picId = currentPics.getPic(0).picId;
                pendingUploads.add(task);
            }
            return;
        }
        
        // Maps existing URLs to their index; a target path equal to an existing URL keeps that
        // picture and drops it from the map. For example, current [a, b] and target [b, c] keep b,
        // add c, and leave a in the map for deletion.
        HashMap<String, Integer> updates = new HashMap<String, Integer>();
        for (int i = 0; i < curCount; ++i) {
            String url = currentPics.getPic(i).picUrl;
            updates.put(url, i);
        }
        
        for (int i = 0; i < imgCount; ++i) {
            String path = picPaths.get(i);
            Integer index = updates.get(path);
            if (index != null) { 
                updates.remove(path);
            } else {
                // add
                PicTask task = new PicTask();
                task.path = picPaths.get(i);
                task.action = ACTION_ADD;
                pendingUploads.add(task);
            }
        }
        
        // delete others
        Set<Map.Entry<String, Integer>> entries = updates.entrySet();
        for (Map.Entry<String, Integer> entry : entries) {
            int idx = entry.getValue();
            PicList.Pic pic = currentPics.getPic(idx);
            PicTask task = new PicTask();
            task.picId = pic.picId;
            task.path = pic.picUrl;
            task.action = ACTION_DELETE;
            pendingDeletes.add(task);
        }
    }
    
    public void start(String game, String category, String dbno, UploadListener listener) {
        if (this.listener != null && this.listener.isActive()) {
            this.listener.onCancel();
        }
        
        // Tasks already built by hasPending are reused; the queues are rebuilt only when both are
        // empty.
        if (pendingDeletes.size() == 0 && pendingUploads.size() == 0) {
            // result from hasPending
            buildTasks();
        }
        
        this.listener = listener;
        // all deletes are sent as a single request
        pendingCount = pendingDeletes.size() > 0 ? 1 : 0;
        // For example, three deletes and two uploads give a pendingCount of 3.
        pendingCount += pendingUploads.size();
        results.clear();
        
        this.game = game;
        this.category = category;
        this.dbno = dbno;
        // With nothing to send, the listener is finished immediately, without any onPicResult
        // call.
        if (pendingCount == 0) {
            // no update
            if (this.listener != null && this.listener.isActive()) {
                this.listener.onFinished();
            }
        } else {
            uploadNext();
        }
    }

    /**
     * Rebuilds the task queues as a side effect, and start reuses them instead of building them
     * again.
     */
    public boolean hasPending() {
        buildTasks();
        
        return (pendingDeletes.size() > 0 || pendingUploads.size() > 0);
    }

    /**
     * Deletes go first as one comma-joined request, and clearing the queue makes the next call
     * move on to uploads, taken from the front one at a time. Nothing is sent once the listener is
     * gone or inactive, which halts the chain.
     */
    private boolean uploadNext() {
        if (listener == null || !listener.isActive()) {
            return false;
        }
        
        if (pendingDeletes.size() > 0) {
            int count = pendingDeletes.size();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < count; ++i) {
                PicTask task = pendingDeletes.get(i);
                sb.append(task.picId);
                if (i != count - 1) {
                    sb.append(',');
                }
            }
            pendingDeletes.clear();
            deletePic(sb.toString(), count);
            return true;
        }
        
        if (pendingUploads.size() > 0) {
            PicTask task = pendingUploads.get(0);
            pendingUploads.remove(0);
            uploadTask(task);
            return true;
        }
        
        return false;
    }
    
    /**
     * count travels through DeletePicCallback, so the listener learns how many pictures the batch
     * covered.
     */
    public void deletePic(String picIds, int count) {
        String url = String.format("%s/mall/index.php/attachment/del_pic", ApiClient.apiHttpsBase);
        HttpRequest httpRequest = new HttpRequest(url, true, 1);

        httpRequest.addParam("pic_id", picIds);
        httpRequest.addParam("dbno", dbno);
        
        DeletePicCallback cb = new DeletePicCallback(this, count);
        httpRequest.setListener(cb);
        httpRequest.send();
    }
    
    /**
     * Keeps failure messages and blanks success messages. The listener's return value decides what
     * happens next: false ends the run at once, while true sends the next request unless this
     * result reached pendingCount. onFinished fires when the run ends this way. With an inactive
     * listener, the result is only recorded and the chain stops.
     */
    final void onUploadResult(int action, String pic, int num, boolean ok, String message) {
        UploadResult result = new UploadResult();
        result.success = ok;
        result.message = ok ? "" : message;
        results.add(result);
        if (listener == null || !listener.isActive()) {
            
        } else {
            boolean fin = (results.size() == pendingCount);
            if (listener.onPicResult(action, pic, num, ok, result.message)) {
                if (!fin) {
                    uploadNext();
                } else {
                    fin = true;
                }
            } else {
                fin = true;
            }
            
            if (fin) {
                listener.onFinished();
            }
        }
    }
    
    /**
     * A file that cannot be prepared is reported straight back as a failed result, so the counter
     * still advances and the run can reach its end.
     */
    private void uploadTask(PicTask task) {
        String comrpessed = prepareFile(task.path);
        if (comrpessed.equals("")) {
            onUploadResult(task.action, task.path, 1, false, "文件不符合要求");
            return;
        }
        
        String url = String.format("%s/mall/index.php/attachment/upload_product_pic", ApiClient.apiHttpsBase);
        FileUploader uploader = new FileUploader();
        uploader.setUrl(url);
        uploader.setFilePath(comrpessed);
        uploader.setUseForm(true);
        
        uploader.addParam("dbno", dbno);
        uploader.addParam("game", game);
        uploader.addParam("category", category);
        uploader.addParam("type", "" + type);
                
        // Only replace tasks send pic_id, naming the existing picture; add tasks omit it.
        if (task.action == ACTION_REPLACE) {
            uploader.addParam("pic_id", task.picId);
        }
        
        UploadCallback cb = new UploadCallback(this, task);
        uploader.setListener(cb);
        
        uploader.start();
    }
    
    private String prepareFile(String path) {
        final String prefix = "file://";
        if (path.startsWith(prefix)) {
            path = path.substring(prefix.length());
        }
        
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        
        long length = file.length();
        final long MaxLength = 300 * 1024; 
        if (length <= MaxLength) {
            return path;
        }
        
        String compressed = FileUtil.getCachePath("/tmp") + "/";
        String name = file.getName();
        // Only the last extension is dropped and a leading dot is kept, so "photo.png" becomes
        // "photo.jpg" and ".hidden" becomes ".hidden.jpg".
        int dotIdx = name.lastIndexOf(".");
        if (dotIdx > 0) {
            name = name.substring(0, dotIdx);
        }
        compressed += name;
        compressed += ".jpg";
        
        File cmpFile = new File(compressed);
        if (cmpFile.exists()) {
            cmpFile.delete();
        }
        
        final int maxSizeValue = 512;
        if (!ImageCompressor.compress(path, compressed, maxSizeValue)) {
            return "";
        }
        
        file = new File(compressed);
        length = file.length();

        return compressed;
    }
}
