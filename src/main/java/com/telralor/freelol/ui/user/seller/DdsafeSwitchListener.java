/*
 * Keeps the shared SellerDepositFeeHelper's ddsafeChecked flag in step with the ddsafe switch, so
 * isDdsafeOn reads the user's last choice. Each callback also animates the switch: to state 4 when
 * turned on and to state 1 when turned off.
 */
package com.telralor.freelol.ui.user.seller;

import android.view.View;

import com.telralor.game.chongnengbase.ui.SwitchView;

/**
 * 担保开关监听器
 */
class DdsafeSwitchListener implements SwitchView.StateChangeListener {
    final SellerDepositFeeHelper panel;

    DdsafeSwitchListener(SellerDepositFeeHelper panel) {
        this.panel = panel;
    }

    @Override
    public void onTurnedOn(View view) {
        panel.ddsafeChecked = true;
        panel.ddsafeSwitch.setStateWithAnimation(4);
    }

    @Override
    public void onTurnedOff(View view) {
        panel.ddsafeChecked = false;
        panel.ddsafeSwitch.setStateWithAnimation(1);
    }
}
