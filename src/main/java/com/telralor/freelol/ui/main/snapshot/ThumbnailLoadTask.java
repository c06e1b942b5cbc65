package com.telralor.freelol.ui.main.snapshot;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

/**
 * 图片加载的任务
 */
class ThumbnailLoadTask implements Runnable {

    final ThumbnailLoader owner;
    final ImageView imageView;
    final String path;

    ThumbnailLoadTask(ThumbnailLoader owner, ImageView imageView, String path) {
        this.owner = owner;
        this.imageView = imageView;
        this.path = path;
    }

    /**
     * The work runs off the main thread. It decodes at the view's size, caches the bitmap, posts
     * it to the main-thread handler, then releases a permit on owner.taskPermits.
     */
    public void run() {
        ThumbnailLoader.ImageSize size = owner.getImageSize(imageView);
        int width = size.width;
        int height = size.height;

        Bitmap thumbnailBitmap = owner.decodeBitmap(this.path, width, height);
        owner.cacheBitmap(this.path, thumbnailBitmap);

        ThumbnailLoader.LoadResult loadResult = owner.new LoadResult();
        // The bitmap handed to the UI is read back from the cache by path, not taken straight from
        // the decode.
        loadResult.bitmap = owner.getCachedBitmap(this.path);
        loadResult.imageView = imageView;
        loadResult.path = this.path;

        Message message = Message.obtain();
        message.obj = loadResult;
        owner.uiHandler.sendMessage(message);
        owner.taskPermits.release();
    }
}
