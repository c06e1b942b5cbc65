/*
 * Passes Universal Image Loader events for one LoadingImageView into that view's widgets, then
 * forwards each event to the view's optional loadingListener. While loading it shows the status
 * text and uses CENTER_INSIDE scaling. On failure it sets a placeholder drawable and a message
 * from failMessage. On completion it hides the text, restores the owner's scale type, shows the
 * bitmap and refreshes the count label; on cancellation it only hides the text.
 */
package com.telralor.freelol.ui.common.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.telralor.freelol.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageLoadCallback implements ImageLoadingListener {
    final LoadingImageView owner;

    ImageLoadCallback(LoadingImageView imageView) {
        this.owner = imageView;
    }

    public void onLoadingStarted(String imageUri, View view) {
        // CENTER_INSIDE applies only while loading; onLoadingComplete puts back the owner's chosen
        // scaleType.
        this.owner.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.owner.statusText.setText("加载中...");
        this.owner.statusText.setVisibility(View.VISIBLE);
        // The outer listener is optional, and each event is forwarded only when it is set.
        if(this.owner.loadingListener != null) {
            this.owner.loadingListener.onLoadingStarted(imageUri, view);
        }

    }

    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // The status text stays visible and now shows the failure message.
        this.owner.imageView.setImageResource(R.drawable.pictures_no);
        this.owner.statusText.setText(this.owner.failMessage(failReason));
        if(this.owner.loadingListener != null) {
            this.owner.loadingListener.onLoadingFailed(imageUri, view, failReason);
        }

    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        this.owner.statusText.setVisibility(View.GONE);
        this.owner.imageView.setScaleType(this.owner.scaleType);
        this.owner.imageView.setImageBitmap(loadedImage);
        // The count label is updated only after the new image is in place.
        this.owner.refreshCount();
        if(this.owner.loadingListener != null) {
            // The listener receives the loaded bitmap; owner.bitmap is not set here.
            this.owner.loadingListener.onLoadingComplete(imageUri, view, loadedImage);
        }

    }

    public void onLoadingCancelled(String imageUri, View view) {
        this.owner.statusText.setVisibility(View.GONE);
        if(this.owner.loadingListener != null) {
            this.owner.loadingListener.onLoadingCancelled(imageUri, view);
        }

    }
}
