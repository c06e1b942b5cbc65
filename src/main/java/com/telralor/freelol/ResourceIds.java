package com.telralor.freelol;

/**
 * Attribute arrays for the app's custom views, read by index in the views.
 */
public final class ResourceIds {
    /**
     * The views read these arrays by index, so the entry order must match the indexes in the
     * comments.
     */
    public static final class Styleable {
        /** NodataView: 0 android:textSize (a dimension string), 1 android:textColor, 2 android:text. */
        public static final int[] NodataView = {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text};
        /** WrapTextView. */
        public static final int[] CustomTextView = R.styleable.CustomTextView;
    }
}
