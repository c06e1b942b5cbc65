package com.telralor.game.chongnengbase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * File helpers for the cache folders: plain reads and writes, and exclusive locks that let the
 * stats writer and the uploader (in the spectator process) share a cache file.
 */
public class CacheFileLocks {
    private static final Logger LOGGER = Logger.getLogger(CacheFileLocks.class);
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Locks taken by lockFile, by path, until unlockFile. */
    private static final Map<String, FileLock> locks = new ConcurrentHashMap<String, FileLock>();

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    public static boolean write(String path, String text, boolean append) {
        return writeToFile(path, text, append);
    }

    /**
     * Writes text as UTF-8, creating the parent folders; append adds to the end of the file.
     */
    public static boolean writeToFile(String path, String text, boolean append) {
        if (path == null || text == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(text.getBytes(UTF8));
            return true;
        } catch (IOException e) {
            LOGGER.error("write " + path + " failed", e);
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /** Null when the file is missing or unreadable. */
    public static Properties loadProperties(String path) {
        if (!exists(path)) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            Properties properties = new Properties();
            properties.load(in);
            return properties;
        } catch (IOException e) {
            LOGGER.error("load " + path + " failed", e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Takes an exclusive lock on the file, creating it and its folders; null when it cannot be
     * locked.
     */
    public static FileLock lockFile(String path) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            FileChannel channel = new RandomAccessFile(file, "rw").getChannel();
            try {
                FileLock lock = channel.lock();
                locks.put(path, lock);
                return lock;
            } catch (Exception e) {
                channel.close();
                throw e;
            }
        } catch (Exception e) {
            LOGGER.error("lock " + path + " failed", e);
            return null;
        }
    }

    public static void unlockFile(FileLock lock) {
        if (lock == null) {
            return;
        }
        locks.values().remove(lock);
        try {
            lock.release();
        } catch (IOException e) {
            LOGGER.error("unlock failed", e);
        }
        try {
            lock.channel().close();
        } catch (IOException e) {
            LOGGER.error("close failed", e);
        }
    }

    /**
     * Appends text to a file locked by lockFile, through its locked channel; unlock then releases
     * the lock.
     */
    public static boolean appendLocked(String path, String text, boolean unlock) {
        FileLock lock = locks.get(path);
        if (lock == null) {
            return false;
        }
        boolean ok = false;
        try {
            FileChannel channel = lock.channel();
            channel.position(channel.size());
            ByteBuffer buffer = ByteBuffer.wrap(text.getBytes(UTF8));
            while (buffer.hasRemaining()) {
                channel.write(buffer);
            }
            ok = true;
        } catch (IOException e) {
            LOGGER.error("append " + path + " failed", e);
        }
        if (unlock) {
            unlockFile(lock);
        }
        return ok;
    }

    /**
     * Copies the content of a locked file to target.
     */
    public static boolean copyLocked(FileLock lock, String target) {
        FileOutputStream out = null;
        try {
            FileChannel channel = lock.channel();
            out = new FileOutputStream(target);
            long size = channel.size();
            long done = 0;
            while (done < size) {
                done += channel.transferTo(done, size - done, out.getChannel());
            }
            return true;
        } catch (IOException e) {
            LOGGER.error("copy to " + target + " failed", e);
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Packs the files into one zip, each under its own name; deleteSources then deletes them.
     */
    public static boolean zipFiles(String zipPath, List<String> files, boolean deleteSources) {
        ZipOutputStream zip = null;
        try {
            zip = new ZipOutputStream(new FileOutputStream(zipPath));
            byte[] buffer = new byte[8192];
            for (String path : files) {
                File file = new File(path);
                zip.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        zip.write(buffer, 0, n);
                    }
                } finally {
                    closeQuietly(in);
                }
                zip.closeEntry();
            }
            zip.close();
            zip = null;
        } catch (IOException e) {
            LOGGER.error("zip " + zipPath + " failed", e);
            closeQuietly(zip);
            new File(zipPath).delete();
            return false;
        }
        if (deleteSources) {
            for (String path : files) {
                new File(path).delete();
            }
        }
        return true;
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
