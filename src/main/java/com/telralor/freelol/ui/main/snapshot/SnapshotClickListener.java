/*
 * Tap handler that starts the snapshot flow for the given snapshot fragment.
 */
package com.telralor.freelol.ui.main.snapshot;

import android.view.View;

class SnapshotClickListener implements View.OnClickListener {
    final SnapshotFragment fragment;

    SnapshotClickListener(SnapshotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SnapshotFragment.startSnapshot(fragment);
    }
}
