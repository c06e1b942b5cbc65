/*
 * Relays a completed welcome-image load to the listener stored on its WelcomeImageLoader. It
 * passes on the URI that the loader requested rather than the one the image library reports, and
 * it logs both. Other loading events use the library's default empty handlers.
 */
package com.telralor.freelol.update;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class WelcomeImageListener extends SimpleImageLoadingListener {
    final UpdateChecker.WelcomeImageLoader owner;

    WelcomeImageListener(UpdateChecker.WelcomeImageLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view,
                                  Bitmap loadedImage) {
        UpdateChecker.LOGGER.info("=====> Get Welcome Image Success! imageUri:" + imageUri
                + ", original url:" + owner.imageUri);
        // The listener can be null because loadWelcomeImage accepts whatever it is passed.
        if (owner.listener != null) {
            owner.listener.onImageLoaded(owner.imageUri, view, loadedImage);
        }
    }
}
