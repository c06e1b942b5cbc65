/*
 * Uploads the cached stat files of a folder in a single multipart POST. Each file is locked and
 * copied under its lock to a ".tmp" sibling, and the copy becomes a form part named by the file
 * name without extension. After a successful response the originals and copies of locked files are
 * deleted and unlocked. Otherwise, or when no file could be prepared, only the copies are deleted
 * and the locks released, leaving the originals for a later run. Locks are held from preparation
 * until after the response.
 */
package com.telralor.game.chongnengbase.stats;

import android.content.Context;

import com.telralor.game.chongnengbase.CacheFileLocks;
import com.telralor.game.chongnengbase.FileUtil;
import com.telralor.game.chongnengbase.HttpClientFactory;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class StatCacheUploader {
    private static final Logger logger = Logger.getLogger(StatCacheUploader.class);

    public static void uploadCached(Context context, String cacheFolder) {
        List<String> fs = FileUtil.listFilesWithExtension(cacheFolder, "");
        if (fs.size() <= 0) {
            logger.info("no stat cache file");
            return;
        }

        // Keyed by path and holding only files whose lock succeeded; this map later decides which
        // files are deleted or released.
        Map<String, FileLock> locks = new HashMap<String, FileLock>();
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        boolean added = false;
        for(int i=0; i<fs.size(); ++i) {
            String path = fs.get(i);
            String name = FileUtil.getFileNameWithoutExtension(path);
            FileLock lock = CacheFileLocks.lockFile(path);
            if(lock == null) {
                logger.error("lock cache file failed " + path);
            }
            else {
                // Stored before the copy is tried, so a failed copy still has its lock released by
                // releaseLocks.
                locks.put(path, lock);

                String tmp = path + ".tmp";
                // The part body reads the .tmp copy, not the locked original.
                if(CacheFileLocks.copyLocked(lock, tmp)) {
                    RequestBody body = RequestBody.create(null, new File(tmp));
                    builder.addFormDataPart(name, name, body);
                    added = true;
                }
                else {
                    logger.error("copy cache file failed " + path);
                }
            }
        }

        // Stays false when every file failed to lock or copy; in that case nothing is sent.
        if (!added) {
            logger.error("no stat cache file could be prepared in : " + cacheFolder);
            releaseLocks(locks);
            return;
        }
        RequestBody rb = builder.build();
        Request request =  StatRequests.addCommonHeaders(new Request.Builder(), context)
                .url(StatRequests.STATS_URL)
                .post(rb)
                .build();
        // Blocks until the response arrives, with all prepared locks still held.
        Response resp = HttpClientFactory.SyncExecutor.execute(context, request);
        // On failure the cache files are kept, the locks are released and the .tmp copies are removed.
        if (resp.isSuccessful()) {
            // Walks the full listing but acts only on paths present in locks, so files that were
            // never locked are left in place.
            for(int i=0; i<fs.size(); ++i) {
                String path = fs.get(i);

                if(locks.containsKey(path)) {
                    CacheFileLocks.deleteFile(path);
                    CacheFileLocks.deleteFile(path+".tmp");

                    CacheFileLocks.unlockFile(locks.get(path));
                }
            }
        }
        else {
            logger.error("stat cache file failed and cache folder is : "+cacheFolder);
            releaseLocks(locks);
        }
    }

    /**
     * Undo path: removes each .tmp copy and frees its lock while keeping the original cache file.
     */
    private static void releaseLocks(Map<String, FileLock> locks) {
        for (Map.Entry<String, FileLock> e : locks.entrySet()) {
            CacheFileLocks.deleteFile(e.getKey() + ".tmp");
            CacheFileLocks.unlockFile(e.getValue());
        }
    }
}
