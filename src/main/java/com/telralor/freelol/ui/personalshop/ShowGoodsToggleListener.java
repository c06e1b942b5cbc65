/*
 * Flips the my-role filter when its row is tapped: the checkbox's opposite state goes to
 * setUseMyRole, which updates the text and reloads the goods.
 */
package com.telralor.freelol.ui.personalshop;

import android.view.View;

class ShowGoodsToggleListener implements View.OnClickListener {
    final PersonalShopFragment fragment;

    ShowGoodsToggleListener(PersonalShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        PersonalShopFragment.updateUseMyRole(this.fragment, !this.fragment.useMyRoleCheckBox.isChecked());
    }
}
