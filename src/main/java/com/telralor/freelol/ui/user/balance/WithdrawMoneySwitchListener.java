/*
 * Ties the password switch to the password field: turning the switch on shows the password text,
 * and turning it off hides it again.
 */
package com.telralor.freelol.ui.user.balance;

import android.view.View;

import com.telralor.game.chongnengbase.ui.SwitchView;

class WithdrawMoneySwitchListener implements SwitchView.StateChangeListener {
    final WithdrawMoneyFgt fragment;

    WithdrawMoneySwitchListener(WithdrawMoneyFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTurnedOn(View view) {
        this.setPasswordVisible(view, true);
    }

    @Override
    public void onTurnedOff(View view) {
        this.setPasswordVisible(view, false);
    }

    private void setPasswordVisible(View view, boolean on) {
        SwitchView switchView = fragment.passwordSwitch;
        // Sets the state on the fragment's passwordSwitch with animation, 4 when on and 1 when
        // off, rather than on the view passed in.
        switchView.setStateWithAnimation(on ? 4 : 1);
        fragment.setPasswordHidden(!on);
    }
}
