/*
 * A click handler that asks its LoadingImageView to reload, which opens that view's image or
 * images in the pager.
 */
package com.telralor.freelol.ui.common.view;

import android.view.View;

class ReloadClickListener implements View.OnClickListener{
    final LoadingImageView owner;

    ReloadClickListener(LoadingImageView imageView) {
        this.owner = imageView;
    }

    public void onClick(View v) {
        this.owner.reload();
    }
}
