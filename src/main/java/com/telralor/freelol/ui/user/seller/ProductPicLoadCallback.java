/*
 * Handles the result of loading a product's pictures for ProductDatailFgt, closing the loading
 * indicator first and then, when the list has a URL array, showing the picture container, passing
 * all URLs to the viewer and loading the first. isActive follows whether the fragment's view is
 * still alive.
 */
package com.telralor.freelol.ui.user.seller;

import android.view.View;

import com.telralor.freelol.R;
import com.telralor.freelol.picture.PicList;

/**
 * 商品图片加载回调：加载完成后关闭 loading，有图片时显示图片容器并展示第一张。
 */
class ProductPicLoadCallback implements PicList.PicListener {

    final ProductDatailFgt fragment;

    ProductPicLoadCallback(ProductDatailFgt fragment) {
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
        if (picUrls != null) {
            View container = fragment.rootView.findViewById(R.id.pic_container);
            container.setVisibility(View.VISIBLE);
            fragment.picView.setUris(picUrls);
            fragment.picView.loadImage(picUrls[0], false);
        }
    }
}
