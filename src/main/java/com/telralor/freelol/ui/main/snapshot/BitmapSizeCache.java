/*
 * Caches bitmaps by key and measures each entry in bytes, so the maxSize given to the constructor
 * acts as a byte budget rather than an entry count.
 */
package com.telralor.freelol.ui.main.snapshot;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * LruCache的size计算
 */
class BitmapSizeCache extends LruCache<String, Bitmap> {
    final ThumbnailLoader owner;

    BitmapSizeCache(ThumbnailLoader owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeOfBitmap(key, value);
    }

    /**
     * 生成LruCache的size
     */
    protected int sizeOfBitmap(String key, Bitmap value) {
        // Bytes per row times the number of rows; for example, a 100x100 ARGB_8888 bitmap
        // typically has 400-byte rows, so it counts as 40000.
        return value.getRowBytes() * value.getHeight();
    }
}
