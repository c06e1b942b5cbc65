/*
 * Receives item clicks from the gallery view on behalf of the auction activity it holds.
 */
package com.telralor.freelol.ui.main;

import com.telralor.freelol.ui.common.gallery.GalleryView;

class GalleryListener implements GalleryView.OnItemClickListener {

    final GameAuctionActivity activity;

    GalleryListener(GameAuctionActivity khactivity) {
        activity = khactivity;
    }

    @Override
    public void onItemClick(int postion) {
    }
}
