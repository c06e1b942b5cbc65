/*
 * Button click handler that calls shareSelected on its PreviewImageFgt to send the ticked images.
 */
package com.telralor.freelol.ui.imageshare;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final PreviewImageFgt fragment;

    ShareClickListener(PreviewImageFgt pagerFragment) {
        this.fragment = pagerFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.shareSelected();
    }
}
