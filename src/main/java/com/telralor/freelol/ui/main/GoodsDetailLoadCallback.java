/*
 * Picture list listener that stores the loaded picture URLs in the goods detail fragment and then
 * signals that this pending load has finished.
 */
package com.telralor.freelol.ui.main;

import com.telralor.freelol.picture.PicList;

class GoodsDetailLoadCallback implements PicList.PicListener {

    final GoodsDetailFragment fragment;

    GoodsDetailLoadCallback(GoodsDetailFragment goodsDetailFragment) {
        fragment = goodsDetailFragment;
    }

    @Override
    public void onPicsLoaded(PicList pics, boolean updated, String err) {
        if (pics != null) {
            fragment.picUris = pics.getPicUrls();
        }
        // Called even when pics is null, so the fragment's pending work completes on failure with
        // its earlier URLs kept.
        fragment.onPendingDone();
    }

    @Override
    public boolean isActive() {
        return fragment.isViewAlive();
    }
}
