/*
 * Appends stat batches to per-tag files inside the directory set by setCacheDir. Each entry is
 * written as a line "timestamp,key,value" with the value URL-encoded as UTF-8. All lines of a
 * batch go out in one append while the file is locked. writeAsync runs the same write on an
 * AsyncTask.
 */
package com.telralor.game.chongnengbase.stats;

import android.os.AsyncTask;

import com.telralor.game.chongnengbase.CacheFileLocks;

import java.net.URLEncoder;
import java.nio.channels.FileLock;
import java.util.Map;

import org.apache.log4j.Logger;

public class StatCacheWriter {
    private static final Logger logger = Logger.getLogger(StatCacheWriter.class);

    /**
     * Static and unset until setCacheDir; a tag's file is simply cacheDir + "/" + tag.
     */
    private static String cacheDir;

    public static void setCacheDir(String dir) {
        cacheDir = dir;
    }

    public static void writeAsync(String tag, Long timestamp, Map<String, String> values) {
        new WriteTask().execute(new CacheEntry(tag, timestamp, values));
    }

    public static void writeToCache(String tag, Long timestamp, Map<String, String> values) {
        // An empty batch writes nothing and takes no lock.
        if(values.size()<=0) return;

        String cf = cachePath(tag);
        FileLock lock = CacheFileLocks.lockFile(cf);
        if(lock == null) {
            logger.error("lock cache file failed " + cf);
            return;
        }

        String row = "";
        for(Map.Entry<String, String> kv : values.entrySet()) {
            String k = kv.getKey();
            String v = kv.getValue();

            // A null key or value aborts the whole batch, so no partial batch is appended.
            if(k == null) {
                logger.error("invalid k!!!");
                return;
            }

            if(v == null) {
                logger.error("invalid v!!!");
                return;
            }

            try {
                // Encoding keeps commas and newlines from breaking the line format; for example
                // "a,b" becomes "a%2Cb".
                v = URLEncoder.encode(v, "utf-8");
            }
            catch (Exception e) {
                logger.error("urlencode v failed!");
                return;
            }

            // Timestamp 1500, key "lv" and value "3" give the line "1500,lv,3".
            String record = String.format("%s,%s,%s\n", timestamp.toString(), k, v);
            row += record;
        }

        if(row.length()>0) {
            CacheFileLocks.appendLocked(cf, row, true);
        }
    }

    private static String cachePath(String tag) {
        return cacheDir + "/" + tag;
    }

    /**
     * The path field actually carries the tag given to writeAsync; writeToCache turns it into a
     * file path.
     */
    private static class CacheEntry {
        String path;
        Long timestamp;
        Map<String, String> values;

        public CacheEntry(String path, Long timestamp, Map<String, String> values) {
            this.path = path;
            this.timestamp = timestamp;
            this.values = values;
        }
    }

    private static class WriteTask extends AsyncTask<CacheEntry, Integer, Void> {
        protected Void doInBackground(CacheEntry... records) {
            // Only the first argument is used, matching the single entry passed by writeAsync.
            CacheEntry record = records[0];
            if(record == null) {
                logger.error("null param 0");
            }
            else {
                writeToCache(record.path, record.timestamp, record.values);
            }
            return null;
        }
    }
}
