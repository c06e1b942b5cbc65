package com.telralor.freelol.ui.main.snapshot;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * Loads local pictures into ImageViews as thumbnails: a looper thread (LooperThread, WorkerHandler) hands queued
 * ThumbnailLoadTasks to a pool of threadCount workers, the decoded bitmaps are kept in a BitmapSizeCache
 * (1/8 of the heap) and set on the main thread by ImageLoadHandler if the view still shows that path.
 */
public class ThumbnailLoader {
    private static ThumbnailLoader instance;

    final BitmapSizeCache cache;
    final ExecutorService executor;
    final Semaphore taskPermits;                  // tasks in flight, at most threadCount
    final Semaphore startSignal = new Semaphore(0); // released once the looper thread has set handler
    final LinkedList<Runnable> tasks = new LinkedList<Runnable>();
    volatile Handler handler;                     // the looper thread's WorkerHandler
    final Handler uiHandler;                      // ImageLoadHandler, on the main thread

    /**
     * The first call has to be on the main thread, since the constructor binds ImageLoadHandler to
     * the calling thread's looper.
     */
    public static synchronized ThumbnailLoader getInstance() {
        if (instance == null) {
            instance = new ThumbnailLoader(3);
        }
        return instance;
    }

    /** Must be built on the main thread (its ImageLoadHandler binds to the creating thread's looper). */
    ThumbnailLoader(int threadCount) {
        // maxMemory is in bytes: a 256 MB heap gives a 32 MB limit (33554432).
        cache = new BitmapSizeCache(this, (int) (Runtime.getRuntime().maxMemory() / 8));
        executor = Executors.newFixedThreadPool(threadCount);
        taskPermits = new Semaphore(threadCount);
        uiHandler = new ImageLoadHandler(this);
        new LooperThread(this).start();
    }

    /** Shows the picture at path in imageView: at once from the cache, else after a background decode. */
    public void loadImage(String path, ImageView imageView) {
        // The tag records the path the view should show now; a recycled view gets the new path, so
        // a late result for the old one is not set.
        imageView.setTag(path);
        Bitmap bitmap = getCachedBitmap(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        addTask(new ThumbnailLoadTask(this, imageView, path));
    }

    private synchronized void addTask(Runnable task) {
        tasks.add(task);
        try {
            // Until the looper thread has set handler, the first caller waits for startSignal;
            // releasing it again lets every later caller pass at once. Callers block while holding
            // this object's lock.
            if (handler == null) {
                startSignal.acquire();
                startSignal.release();
            }
        } catch (InterruptedException e) {
            // If interrupted, the task stays queued but no message is sent for it.
            return;
        }
        handler.sendEmptyMessage(0x110);
    }

    /** The newest queued task first, so the rows on screen load before those scrolled past. */
    synchronized Runnable nextTask() {
        // removeLast throws NoSuchElementException on an empty queue.
        return tasks.removeLast();
    }

    Bitmap getCachedBitmap(String path) {
        return path == null ? null : cache.get(path);
    }

    void cacheBitmap(String path, Bitmap bitmap) {
        // The first bitmap cached for a path is kept; a second decode of the same path is dropped.
        if (path != null && bitmap != null && getCachedBitmap(path) == null) {
            cache.put(path, bitmap);
        }
    }

    /** The view's laid-out size, else its layout params, else the screen. */
    ImageSize getImageSize(ImageView imageView) {
        ImageSize size = new ImageSize();
        android.util.DisplayMetrics dm = imageView.getContext().getResources().getDisplayMetrics();
        int width = imageView.getWidth();
        // Layout params can hold MATCH_PARENT (-1) or WRAP_CONTENT (-2); these stay at or below 0
        // and fall through to the screen size.
        if (width <= 0 && imageView.getLayoutParams() != null) width = imageView.getLayoutParams().width;
        if (width <= 0) width = dm.widthPixels;
        int height = imageView.getHeight();
        if (height <= 0 && imageView.getLayoutParams() != null) height = imageView.getLayoutParams().height;
        if (height <= 0) height = dm.heightPixels;
        size.width = width;
        size.height = height;
        return size;
    }

    /** Decodes the file with the largest power-of-two sample size that keeps it at least width x height. */
    Bitmap decodeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the size is read; no pixels are allocated.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: a 4000x3000 file for a 500x400 view: sample 2 gives 2000x1500, 4 gives
        // 1000x750, 8 would give 500x375, below 400 high, so 4 is used.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    static class ImageSize {
        int width;
        int height;
    }

    class LoadResult {
        Bitmap bitmap;
        ImageView imageView;
        String path;
    }
}
