/*
 * Opens the image pager on the detail fragment's order adjustment picture when the bound view is
 * clicked.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

import com.telralor.freelol.ui.common.view.LoadingImageView;

class OrderDetailImageClickListener implements View.OnClickListener {
    final LolPlayerOrderDetailFgt lolPlayerOrderDetailFgt;
    OrderDetailImageClickListener(LolPlayerOrderDetailFgt fragment) { lolPlayerOrderDetailFgt = fragment; }
    @Override public void onClick(View v) {
        // The pager takes an array, so the single picture is wrapped in a one-element array and
        // opened at index 0.
        String[] pictures = new String[]{lolPlayerOrderDetailFgt.order.adjustPicture};
        LoadingImageView.openImagePager(lolPlayerOrderDetailFgt, pictures, 0, null);
    }
}
