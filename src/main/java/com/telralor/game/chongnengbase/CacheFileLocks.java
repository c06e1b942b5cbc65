/*
 * Static file helpers for shared cache files: UTF-8 writes, properties loading, zipping and a lock
 * registry. lockFile takes an exclusive FileLock on a path and records it in LOCKS by path string.
 * appendLocked and copyLocked then work through that lock's channel, and unlockFile drops the
 * entry, releases the lock and closes the channel. appendLocked returns false for a path that has
 * no entry, so a lock must be taken first. Failures are logged and reported as false or null
 * rather than thrown.
 */
package com.telralor.game.chongnengbase;

import org.apache.log4j.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers for the cache files the stats, crash and log parts share. A cache file is locked
 * with lockFile while it is written or copied; the lock is kept here by path, so appendLocked
 * writes through the locked file and unlockFile lets it go.
 */
public class CacheFileLocks {
    private static final Logger LOGGER = Logger.getLogger(CacheFileLocks.class);
    /**
     * One entry per path string, so a relative and an absolute spelling of the same file get
     * separate entries. Guarded by the class monitor.
     */
    private static final Map<String, FileLock> LOCKS = new HashMap<String, FileLock>();

    public static boolean exists(String path) {
        // A null path gives false instead of an exception; deleteFile behaves the same way.
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** Writes text as UTF-8, appending or replacing; creates the folder; false on failure. */
    public static boolean writeToFile(String path, String text, boolean append) {
        File f = new File(path);
        File dir = f.getParentFile();
        // A folder that is missing and cannot be created ends the write with false before the file
        // is opened.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        Writer w = null;
        try {
            // With append false the file is truncated first, so the text replaces the old content.
            w = new OutputStreamWriter(new FileOutputStream(f, append), "UTF-8");
            w.write(text);
            return true;
        } catch (IOException e) {
            LOGGER.error("write failed " + path, e);
            return false;
        } finally {
            close(w);
        }
    }

    /** The properties in the file, or null when it cannot be read. */
    public static Properties loadProperties(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            Properties p = new Properties();
            // Properties.load on a stream reads ISO-8859-1 with escapes, not UTF-8. A missing file
            // throws FileNotFoundException, which gives null.
            p.load(in);
            return p;
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /** Locks the file (created when missing) for this process and others; null when it cannot. */
    public static synchronized FileLock lockFile(String path) {
        // A path already in LOCKS gives null at once, even from the same thread that holds it;
        // unlockFile must come before it can be locked again.
        if (LOCKS.containsKey(path)) {
            return null;
        }
        RandomAccessFile raf = null;
        try {
            File dir = new File(path).getParentFile();
            if (dir != null && !dir.exists()) {
                // The mkdirs result is ignored; if the folder is still missing, the
                // RandomAccessFile constructor throws into the catch.
                dir.mkdirs();
            }
            raf = new RandomAccessFile(path, "rw");
            // lock() waits until no other process holds the file. Because the method is
            // synchronized, other lock and unlock calls here wait as well.
            FileLock lock = raf.getChannel().lock();
            LOCKS.put(path, lock);
            return lock;
        } catch (Exception e) {
            LOGGER.error("lock failed " + path, e);
            // On failure the file is closed and LOCKS stays unchanged.
            close(raf);
            return null;
        }
    }

    /** Releases a lock from lockFile and closes its file. */
    public static synchronized void unlockFile(FileLock lock) {
        if (lock == null) {
            return;
        }
        // Removes the entry whose value is this lock, so the path can be locked again even when
        // the release below fails.
        LOCKS.values().remove(lock);
        try {
            lock.release();
        } catch (IOException e) {
            LOGGER.error("unlock failed", e);
        }
        close(lock.channel());
    }

    /**
     * Appends text at the end of a file locked with lockFile, then releases the lock when
     * release is true. False when the file is not locked here or the write fails.
     */
    public static boolean appendLocked(String path, String text, boolean release) {
        FileLock lock;
        synchronized (CacheFileLocks.class) {
            // Only the lookup holds the class monitor; the write runs without it.
            lock = LOCKS.get(path);
        }
        if (lock == null) {
            return false;
        }
        boolean ok = false;
        try {
            FileChannel ch = lock.channel();
            // Moves to the current end, so the text is appended whatever position an earlier write
            // left.
            ch.position(ch.size());
            ByteBuffer buf = ByteBuffer.wrap(text.getBytes("UTF-8"));
            // FileChannel.write may write fewer bytes than remain, so it loops until the buffer is
            // empty.
            while (buf.hasRemaining()) {
                ch.write(buf);
            }
            ok = true;
        } catch (IOException e) {
            LOGGER.error("append failed " + path, e);
        }
        // Release happens when asked even after a failed write.
        if (release) {
            unlockFile(lock);
        }
        return ok;
    }

    /** Copies the content of a locked file to dest (replaced); false on failure. */
    public static boolean copyLocked(FileLock lock, String dest) {
        FileOutputStream out = null;
        try {
            FileChannel ch = lock.channel();
            out = new FileOutputStream(dest, false);
            // The size is read once; bytes appended after this point are not copied.
            long size = ch.size();
            long done = 0;
            while (done < size) {
                // transferTo works from absolute offsets and may move fewer bytes than asked. For
                // example, size 10000 with a first transfer of 8192 leaves 1808 for the next
                // round. The channel's own position is unchanged.
                done += ch.transferTo(done, size - done, out.getChannel());
            }
            return true;
        } catch (IOException e) {
            LOGGER.error("copy failed " + dest, e);
            return false;
        } finally {
            close(out);
        }
    }

    /** Zips the files (by name, flat) into zipPath; deletes them afterwards when deleteSources. */
    public static boolean zipFiles(String zipPath, List<String> files, boolean deleteSources) {
        ZipOutputStream zip = null;
        byte[] buf = new byte[8192];
        try {
            zip = new ZipOutputStream(new FileOutputStream(zipPath));
            for (String path : files) {
                File f = new File(path);
                // Entries are named by file name only, so a second source named a.log from another
                // folder makes putNextEntry throw a ZipException. The catch then deletes the
                // partial zip and returns false.
                zip.putNextEntry(new ZipEntry(f.getName()));
                InputStream in = new FileInputStream(f);
                try {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        zip.write(buf, 0, n);
                    }
                } finally {
                    close(in);
                }
                zip.closeEntry();
            }
            zip.close();
        } catch (IOException e) {
            LOGGER.error("zip failed " + zipPath, e);
            close(zip);
            new File(zipPath).delete();
            return false;
        }
        close(zip);
        // Sources are deleted only after the zip is complete; the delete results are not checked.
        if (deleteSources) {
            for (String path : files) {
                new File(path).delete();
            }
        }
        return true;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
