/*
 * Filename filter that accepts a name only when the fragment's isImageFile check accepts it; the
 * directory argument plays no part.
 */
package com.telralor.freelol.ui.main.snapshot;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 只接受图片文件的文件名过滤器
 */
class ImageFileFilter implements FilenameFilter {

    final PictureSelectFragment fragment;

    ImageFileFilter(PictureSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return fragment.isImageFile(filename);
    }
}
