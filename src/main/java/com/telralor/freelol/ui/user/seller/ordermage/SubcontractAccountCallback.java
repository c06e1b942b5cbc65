/*
 * Fills in the studio member's nickname for a dealType 1 order once OrderUserInfoLoader returns
 * the profile, writing into the view held by the binder that created it.
 */
package com.telralor.freelol.ui.user.seller.ordermage;

import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.network.user.PlayerInfo;
import com.telralor.freelol.ui.user.seller.OrderUserInfoLoader;

class SubcontractAccountCallback implements OrderUserInfoLoader.UserInfoCallback {
    final SubcontractOrderInfoBinder binder;

    SubcontractAccountCallback(SubcontractOrderInfoBinder _binder) {
        binder = _binder;
    }

    @Override
    public void onUserInfo(boolean ok, PlayerInfo player) {
        // Nothing is written when fragment.isViewAlive() is false, because the lookup may finish
        // after the view is destroyed.
        if (!binder.fragment.isViewAlive()) return;
        if (ok) {
            if (ok) {
                TextView distribute_subcontract_account = (TextView) binder.view.findViewById(R.id.studio_member_accid);
                distribute_subcontract_account.setText(player.nickname);
            }
        }
    }
}
