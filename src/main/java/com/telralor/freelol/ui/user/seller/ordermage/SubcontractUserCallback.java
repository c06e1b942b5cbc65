/*
 * Receives the other party's profile for a dealType 2 order and shows its nickname and userId in
 * the binder's view. Nothing happens when the fragment's view is no longer alive or the lookup
 * failed.
 */
package com.telralor.freelol.ui.user.seller.ordermage;

import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.network.user.PlayerInfo;
import com.telralor.freelol.ui.user.seller.OrderUserInfoLoader;

class SubcontractUserCallback implements OrderUserInfoLoader.UserInfoCallback {
    final SubcontractOrderInfoBinder binder;

    SubcontractUserCallback(SubcontractOrderInfoBinder _binder) {
        binder = _binder;
    }

    @Override
    public void onUserInfo(boolean ok, PlayerInfo player) {
        if (!binder.fragment.isViewAlive()) return;
        if (ok) {
            ((TextView) binder.view.findViewById(R.id.subcontract_nickname)).setText(player.nickname);
            ((TextView) binder.view.findViewById(R.id.subcontract_phone)).setText(player.userId);
            // The values are also stored in the shared Order object, so other code holding that
            // order sees them.
            binder.order.subcontractNickname = player.nickname;
            binder.order.subcontractPhone = player.userId;
        }
    }
}
