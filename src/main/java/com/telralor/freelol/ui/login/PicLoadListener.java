package com.telralor.freelol.ui.login;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Listener for the activity banner: the banner is shown once its picture has loaded and hidden when
 * the load fails or is cancelled.
 */
class PicLoadListener implements ImageLoadingListener {
    /**
     * The view whose visibility follows the load. It need not be the view the loader draws into.
     */
    final View banner;

    PicLoadListener(LoginFragment fragment) {
        this(fragment.activityPic);
    }

    PicLoadListener(View banner) {
        this.banner = banner;
    }

    /**
     * The banner keeps its current visibility while the picture loads.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        banner.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        banner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        banner.setVisibility(View.GONE);
    }
}
