/*
 * Keeps SellerDepositFeeHelper.depositChecked in step with the deposit switch, so isDepositOn
 * reads the user's last choice. Each callback also animates the switch: to state 4 when turned on
 * and to state 1 when turned off.
 */
package com.telralor.freelol.ui.user.seller;

import android.view.View;

import com.telralor.game.chongnengbase.ui.SwitchView;

/**
 * 保证金开关监听器
 */
class DepositSwitchListener implements SwitchView.StateChangeListener {
    final SellerDepositFeeHelper panel;

    DepositSwitchListener(SellerDepositFeeHelper panel) {
        this.panel = panel;
    }

    @Override
    public void onTurnedOn(View view) {
        panel.depositChecked = true;
        panel.depositSwitch.setStateWithAnimation(4);
    }

    @Override
    public void onTurnedOff(View view) {
        panel.depositChecked = false;
        panel.depositSwitch.setStateWithAnimation(1);
    }
}
