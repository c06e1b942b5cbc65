/*
 * Uploads one file, optionally with extra form fields, as a multipart POST. start blocks
 * overlapping runs and calls upload. upload checks the file, shrinks it through ImageCompressor
 * when maxSize is set and exceeded, builds the form with buildForm and dispatches it with an
 * UploadCallback. That callback fills httpCode, content and success and calls finish, which hands
 * success and content, or a fallback message with the HTTP code, to the listener. Every early exit
 * in upload also goes through finish.
 */
package com.telralor.freelol.network;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.login.LoginManager;
import com.telralor.freelol.media.ImageCompressor;
import com.telralor.freelol.network.user.PlayerInfo;
import com.telralor.game.chongnengbase.FileUtil;
import com.telralor.game.chongnengbase.HttpClientFactory;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

/**
 * @class FileUploader
 * @brief 上传单个文件
 */
public class FileUploader {
    public interface UploadListener {
        public boolean isListening();

        public void onComplete(Object source, boolean success, String info);
    }

    boolean success = false;

    private UploadListener listener;

    /**
     * Holds the response body or an error message and is passed to the listener as info; start
     * does not clear it.
     */
    String content = "";
    int httpCode = 0;
    private boolean running = false;

    private String url;
    private String filePath;
    /**
     * When true, the form carries the logged-in user's account and session fields, and nothing is
     * sent unless the login state is LOGIN.
     */
    private boolean useForm = true;
    private HashMap<String, String> formParams = null;
    /**
     * Size limit in bytes; -1 means no limit and no compression.
     */
    private int maxSize = -1;

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFilePath(String filePath) {
        if (filePath != null) {
            if (filePath.startsWith("file://")) {
                this.filePath = filePath.substring("file://".length());
            } else {
                this.filePath = filePath;
            }
        }
    }

    public void addParam(String key, String value) {
        if (formParams == null) {
            formParams = new HashMap<String, String>();
        }
        // A repeated key replaces the earlier value.
        formParams.put(key, value);
    }

    public void setUseForm(boolean useForm) {
        this.useForm = useForm;
    }

    public void start() {
        if (!running) {
            running = true;
            success = false;
            upload();
        }
    }

    final void finish() {
        running = false;

        if (listener != null && listener.isListening()) {
            // The fallback message only fills an empty content, so an error text set by upload or
            // a response body is kept.
            if (success == false && content.isEmpty()) {
                content = "upload failed, httpcode : " + this.httpCode;
            }
            listener.onComplete(this, success, content);
        }
    }

    private MultipartBuilder buildForm() {
        MultipartBuilder form = null;
        if (useForm) {
            LoginManager.LoginState state = GameApp.getSettingsManager(null).getLoginState();
            // Returning null here makes upload call finish without sending anything.
            if (state != LoginManager.LoginState.LOGIN) {
                return form;
            }
            if (true) { // 已确认为登录状态
                form = new MultipartBuilder().type(MultipartBuilder.FORM);

                PlayerInfo playerInfo = GameApp.getDeviceManager(null).getPlayerInfo();

                form.addFormDataPart("accid", playerInfo.getEncodedUserId());
                form.addFormDataPart("sid", playerInfo.getSessionId());
            }
        }

        if (form == null) {
            // Reached when useForm is false; the form then holds only formParams and the file.
            form = new MultipartBuilder().type(MultipartBuilder.FORM);
        }

        if (formParams != null && formParams.size() > 0) {
            // Iterates in HashMap order, so form fields do not follow the order of addParam calls.
            Iterator<String> iter = formParams.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                String val = formParams.get(key);
                form.addFormDataPart(key, val);
            }
        }

        return form;
    }

    private void upload() {

        File file = null;
        // A null or empty path sends the form without a file part.
        if (filePath != null && filePath.length() > 0) {
            file = new File(filePath);
            boolean exist = file.exists();
            long fileSize = file.length();
            if (exist == false || fileSize == 0) {
                content = "文件不存在或者为大小为0!";
                finish();
                return;
            }

            // compressImage returns the original file, a compressed copy, or null when compression
            // fails.
            file = compressImage(file, filePath);
            if (file == null) {
                content = "文件大小不符合要求!";
                finish();
                return;
            }
        }

        Request req = null;

        MultipartBuilder form = buildForm();
        if (form == null) {
            finish();
            return;
        }

        MediaType MEDIA_TYPE_MARKDOWN
                = MediaType.parse("application/octet-stream");
        RequestBody body = null;
        // The file part is named "userfile" and sent as application/octet-stream whatever the file
        // type.
        if (file != null) {
            body = RequestBody.create(MEDIA_TYPE_MARKDOWN, file);
            form.addFormDataPart("userfile", file.getName(), body);
        }
        RequestBody fileBody = form.build();
        req = new Request.Builder().url(this.url).post(fileBody).build();

        HttpClientFactory.RequestDispatcher.dispatch(GameApp.getInstance(), req, new UploadCallback(this));
    }

    public void setMaxSize(int size) {
        this.maxSize = size;
    }

    private File compressImage(File file, String fileName) {
        if (!file.exists()) {
            return null;
        }
        if (maxSize == -1) {
            return file;
        }

        // Example: with maxSize 102400, an 80000-byte file is sent as it is, while a 300000-byte
        // file goes through compression.
        if (file.length() <= maxSize) {
            return file;
        }

        String tmpPath = FileUtil.getCachePath("/tmp");
        String fn = file.getName();
        { // 更换扩展名
            // Example: "photo.png" becomes "photo.jpg" and "a.tar.gz" becomes "a.tar.jpg";
            // ".hidden" has pos 0, so it becomes ".hidden.jpg".
            int pos = fn.lastIndexOf(".");
            if (pos > 0) {
                fn = fn.substring(0, pos);
            }
            fn = fn + ".jpg";
        }

        tmpPath = tmpPath + "/" + fn;
        File tmpFile = new File(tmpPath);
        // A leftover file of the same name is removed before the compressor writes its output.
        if (tmpFile.exists()) {
            tmpFile.delete();
        }

        String fileAbsPath = file.getAbsolutePath();
        // compress
        boolean succ = ImageCompressor.compress(fileName, tmpPath, 512);
        if (!succ) {
            return null;
        }

        file = new File(tmpPath);
        long fileSize = file.length();
        return file;
    }
}
