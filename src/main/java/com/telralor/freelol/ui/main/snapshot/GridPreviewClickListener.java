/*
 * Starts the snapshot flow for the grid adapter's owning fragment when a preview cell is tapped.
 */
package com.telralor.freelol.ui.main.snapshot;

import android.view.View;

class GridPreviewClickListener implements View.OnClickListener {

    final PictureSelectFragment.PictureGridAdapter adapter;

    GridPreviewClickListener(PictureSelectFragment.PictureGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        SnapshotFragment.startSnapshot(adapter.fragment);
    }
}
