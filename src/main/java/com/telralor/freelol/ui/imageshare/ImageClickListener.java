/*
 * Click handler for a grid cell that asks the adapter's PreviewImageFgt to open the pager preview
 * at the position fixed when the listener was created.
 */
package com.telralor.freelol.ui.imageshare;

import android.view.View;

class ImageClickListener implements View.OnClickListener {
    final PreviewImageFgt.ImageGridAdapter adapter;
    final int position;

    ImageClickListener(PreviewImageFgt.ImageGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.getFragment().openPreview(position);
    }
}
