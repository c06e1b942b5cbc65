/*
 * Forwards ImageLoader callbacks to one ImageDetailView: the start shows its loading dialog, and
 * failure, completion and cancellation each hide it. Failure also shows a toast, and completion
 * stores the bitmap in the ImageInfo, marked as loaded, and displays it.
 */
package com.telralor.freelol.ui.imageshare;

import android.graphics.Bitmap;
import android.view.View;

import com.telralor.game.chongnengbase.ToastUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageLoadListener implements ImageLoadingListener {
    final ImageDetailView instance;

    ImageLoadListener(ImageDetailView instance) {
        this.instance = instance;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // loadImage creates loadingDialog before it calls displayImage, so the dialog exists by
        // the time this runs.
        instance.loadingDialog.showLoadingDefault(true, false);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        instance.loadingDialog.showLoadingDefault(false, false);
        ToastUtil.showToast(instance.activity, "图片加载失败");
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        instance.loadingDialog.showLoadingDefault(false, false);
        instance.info.setLoadedBitmap(loadedImage);
        instance.imageView.setImageBitmap(loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        instance.loadingDialog.showLoadingDefault(false, false);
    }
}
