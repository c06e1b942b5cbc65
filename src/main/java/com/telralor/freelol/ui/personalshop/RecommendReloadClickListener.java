/*
 * Reloads the recommended shops through RecommendShopFragment.reload when the title-bar refresh
 * icon is tapped.
 */
package com.telralor.freelol.ui.personalshop;

import android.view.View;

class RecommendReloadClickListener implements View.OnClickListener {
    final RecommendShopFragment fragment;

    RecommendReloadClickListener(RecommendShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.reload();
    }
}
