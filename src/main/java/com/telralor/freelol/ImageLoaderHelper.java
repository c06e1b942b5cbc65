package com.telralor.freelol;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Shows an image from its address in an ImageView through the app's image loader (GameApp inits it). */
public class ImageLoaderHelper {

    /**
     * Both methods do the same; they need GameApp.onCreate to have set up the loader.
     */
    public static void displayImageByName(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    public static void displayImage2(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
