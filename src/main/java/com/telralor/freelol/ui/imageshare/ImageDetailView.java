/*
 * Builds one page of the image pager. It inflates the detail layout and applies an optional scale
 * type. It then shows the bitmap already held in the ImageInfo, or, if there is none, loads the
 * URL through the shared ImageLoader. ImageLoadListener receives the load callbacks, drives the
 * loading dialog and stores the result back into the ImageInfo. Instances come from create(), and
 * createView() must run first because it sets the imageView that the listener writes to.
 */
package com.telralor.freelol.ui.imageshare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.telralor.freelol.R;
import com.telralor.freelol.ui.main.LoadingDialogHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;

import java.io.Serializable;

public class ImageDetailView {


    public static class ImageInfo implements Serializable {
        public String url;
        public boolean selected = false;
        Bitmap bitmap = null;
        boolean loaded = false;

        public void setLoadedBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.loaded = true;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * A bitmap from the image loader (loaded is true) is only dropped, not recycled; only
         * bitmaps set through setBitmap, such as the grid thumbnails, are recycled here.
         */
        public void recycle() {
            if (!this.loaded && bitmap != null) {
                bitmap.recycle();
            }
            bitmap = null;
        }
    }

    private ImageDetailView() {
    }

    View rootView;
    ImageView imageView;
    Activity activity;
    ImageView.ScaleType scaleType;
    ImageInfo info;
    LoadingDialogHelper loadingDialog;

    public View createView() {
        rootView = View.inflate(this.activity, R.layout.image_detail_fragment, null);
        imageView = (ImageView) rootView.findViewById(R.id.image);
        if (null != scaleType) {
            imageView.setScaleType(scaleType);
        }
        this.loadImage();
        return rootView;
    }

    public View getView() {
        return this.rootView;
    }

    public static ImageDetailView create(Activity activity, ImageInfo info, ImageView.ScaleType scaleType) {
        ImageDetailView instance = new ImageDetailView();
        instance.info = info;
        instance.activity = activity;
        instance.scaleType = scaleType;
        return instance;
    }

    private void loadImage() {
        if (null != info.bitmap) {
            imageView.setImageBitmap(info.bitmap);
        } else {
            if (null == loadingDialog) {
                loadingDialog = new LoadingDialogHelper(this.activity);
            }
            // The target is a NonViewAware, so the loader sets no view itself; ImageLoadListener
            // puts the finished bitmap on imageView.
            NonViewAware aware = new NonViewAware(new ImageSize(0, 0), ViewScaleType.CROP);
            ImageLoader.getInstance().displayImage(info.url, aware, new ImageLoadListener(ImageDetailView.this));
        }
    }
}
