/*
 * Keeps the single pay-password switch and its field in step. On and off events animate that
 * switch and call toggleVisibility with the opposite of the new state.
 */
package com.telralor.freelol.ui.user;

import android.view.View;

import com.telralor.game.chongnengbase.ui.SwitchView;

class ModifyPayPswdSwitchListener implements SwitchView.StateChangeListener {
    final ModifyPayPswdFragment fragment;

    ModifyPayPswdSwitchListener(ModifyPayPswdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTurnedOn(View view) {
        this.toggleSwitchState(view, true);
    }

    @Override
    public void onTurnedOff(View view) {
        this.toggleSwitchState(view, false);
    }

    private void toggleSwitchState(View view, boolean state) {
        // 4 when switched on, 1 when switched off
        this.fragment.payPswdSwitch.setStateWithAnimation(state ? 4 : 1);
        // Passes !state, so switching on sends false and switching off sends true.
        this.fragment.toggleVisibility(!state);
    }
}
