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
    public void onOn(View view) {
        panel.depositChecked = true;
        panel.depositSwitch.toggleSwitch(4);
    }

    @Override
    public void onOff(View view) {
        panel.depositChecked = false;
        panel.depositSwitch.toggleSwitch(1);
    }
}
