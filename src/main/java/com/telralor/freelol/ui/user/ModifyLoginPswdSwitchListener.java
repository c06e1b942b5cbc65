/*
 * Drives the two password switches on the login-password screen. Each on or off event animates the
 * switch that fired and toggles visibility for the field at the same index.
 */
package com.telralor.freelol.ui.user;

import android.view.View;

import com.telralor.game.chongnengbase.ui.SwitchView;

class ModifyLoginPswdSwitchListener implements SwitchView.StateChangeListener {
    final ModifyLoginPswdFragment fragment;

    ModifyLoginPswdSwitchListener(ModifyLoginPswdFragment fragment) {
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
        int index;
        // Any view other than the first switch maps to index 1, so only two switches are told
        // apart.
        if (view == this.fragment.pswdSwitches[0]) {
            index = 0;
        } else {
            index = 1;
        }

        // 4 when switched on, 1 when switched off
        this.fragment.pswdSwitches[index].setStateWithAnimation(state ? 4 : 1);
        // The visibility flag is the inverse of the switch state, so turning a switch on passes
        // false.
        this.fragment.toggleVisibility(index, !state);
    }
}
