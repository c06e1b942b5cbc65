package com.facebook.drawee.controller;

import android.net.Uri;

/**
 * Stand-in for Fresco's AbstractDraweeController (com.facebook.fresco:drawee): holds the image
 * URI its builder was given and whether animations play, for the stand-in SimpleDraweeView.
 */
public class AbstractDraweeController {
    private final Uri uri;
    private final boolean autoPlayAnimations;

    public AbstractDraweeController(Uri uri, boolean autoPlayAnimations) {
        this.uri = uri;
        this.autoPlayAnimations = autoPlayAnimations;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isAutoPlayAnimations() {
        return autoPlayAnimations;
    }
}
