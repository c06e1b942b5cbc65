/*
 * Runs on the handler's looper and applies a decoded thumbnail, delivered in a LoadResult message,
 * to its ImageView.
 */
package com.telralor.freelol.ui.main.snapshot;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * 用于图片加载的Handler
 */
class ImageLoadHandler extends Handler {

    final ThumbnailLoader owner;

    ImageLoadHandler(ThumbnailLoader owner) {
        this.owner = owner;
    }

    /**
     * 通过Handler在主线程中给ImageView设置图片
     */
    public void handleMessage(Message msg) {
        // msg.obj has to be a LoadResult, because this cast fails for anything else.
        ThumbnailLoader.LoadResult result = (ThumbnailLoader.LoadResult) msg.obj;
        ImageView imageView = result.imageView;
        Bitmap bitmap = result.bitmap;
        String path = result.path;

        //imageView通过setTag记录的图片的路径
        //如果imageView的tag跟图片的路径一致，则图片显示成功。
        if (imageView.getTag().toString().equals(path)) {
            // A result for a path that no longer matches the view's tag is dropped, so a slow load
            // cannot overwrite a newer image.
            imageView.setImageBitmap(bitmap);
        }
    }
}
