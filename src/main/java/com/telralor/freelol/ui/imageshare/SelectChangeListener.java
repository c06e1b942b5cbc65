/*
 * Checkbox listener that copies the checked state into its ImageInfo's selected flag, which is the
 * only input shareSelected uses to choose the files to send.
 */
package com.telralor.freelol.ui.imageshare;

import android.widget.CompoundButton;

class SelectChangeListener implements CompoundButton.OnCheckedChangeListener {
    final PreviewImageFgt.ImageGridAdapter adapter;
    final ImageDetailView.ImageInfo info;

    SelectChangeListener(PreviewImageFgt.ImageGridAdapter adapter, ImageDetailView.ImageInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        info.selected = isChecked;
    }
}
