/*
 * Carries SellerList's recommended-shop result back to RecommendShopFragment: it hides the loading
 * overlay and passes the success flag and list on, while isActive ties the callback to whether the
 * fragment's view is still alive.
 */
package com.telralor.freelol.ui.personalshop;

import com.telralor.freelol.network.seller.PersonalShopInfo;
import com.telralor.freelol.network.seller.SellerList;

import java.util.ArrayList;

class RecommendDataCallback implements SellerList.SellerListener {
    final RecommendShopFragment fragment;

    RecommendDataCallback(RecommendShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        return this.fragment.isViewAlive();
    }

    @Override
    public void onResult(boolean bsuccess, ArrayList<PersonalShopInfo> shops) {
        this.fragment.showLoading(false, false);
        RecommendShopFragment.deliverRecommendList(this.fragment, bsuccess, shops);
    }
}
