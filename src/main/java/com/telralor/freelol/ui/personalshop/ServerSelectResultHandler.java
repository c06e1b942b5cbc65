/*
 * Reopens a goods item's detail after the server picker finishes, when PersonalShopFragment had to
 * send the user there first.
 */
package com.telralor.freelol.ui.personalshop;

import android.app.Activity;
import android.content.Intent;

import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.data.sale.SaleItem;
import com.telralor.freelol.roots.FragmentRoot;

class ServerSelectResultHandler implements FragmentRoot.ResultListener {

    final PersonalShopFragment fragment;
    final GameCategory category;
    final SaleItem item;

    ServerSelectResultHandler(PersonalShopFragment fragment, GameCategory category, SaleItem item) {
        this.fragment = fragment;
        this.category = category;
        this.item = item;
    }

    @Override
    public boolean onResult(int requestCode, int resultCode, Intent data) {
        // 4097: 选择大区界面返回
        if (requestCode == 4097 && resultCode == Activity.RESULT_OK) {
            this.fragment.openGoodsDetail(this.category, this.item);
        }
        return false;
    }
}
