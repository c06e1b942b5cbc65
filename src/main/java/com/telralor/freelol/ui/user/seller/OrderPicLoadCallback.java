/*
 * Handles the result of loading an order's pictures for SellerOrderDetailFgt. The loading
 * indicator is closed first, so it closes even when loading failed or returned nothing; when at
 * least one URL exists the picture container is shown, the viewer gets every URL and the first is
 * loaded. isActive reports whether the fragment's view is still alive.
 */
package com.telralor.freelol.ui.user.seller;

import android.view.View;

import com.telralor.freelol.R;
import com.telralor.freelol.picture.PicList;

/**
 * 订单图片加载回调：加载完成后关闭 loading，有图片时显示图片容器并展示第一张。
 */
class OrderPicLoadCallback implements PicList.PicListener {

    final SellerOrderDetailFgt fragment;

    OrderPicLoadCallback(SellerOrderDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        return fragment.isViewAlive();
    }

    @Override
    public void onPicsLoaded(PicList picList, boolean success, String errorMsg) {
        fragment.showLoading(false, false);
        if (picList == null) {
            return;
        }
        String[] picUrls = picList.getPicUrls();
        // A null or empty URL array keeps the container hidden.
        if (picUrls == null || picUrls.length == 0) {
            return;
        }
        View container = fragment.rootView.findViewById(R.id.pic_container);
        container.setVisibility(View.VISIBLE);
        fragment.picView.setUris(picUrls);
        fragment.picView.loadImage(picUrls[0], false);
    }
}
