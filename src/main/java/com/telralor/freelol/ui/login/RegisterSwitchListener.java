/*
 * Links the password visibility switch to the register password field. Turning it on shows the
 * password and turning it off hides it, each time also moving the switch to the matching state
 * with animation.
 */
package com.telralor.freelol.ui.login;

import android.view.View;

import com.telralor.game.chongnengbase.ui.SwitchView;

class RegisterSwitchListener implements SwitchView.StateChangeListener {
    final RegisterFragment fragment;

    RegisterSwitchListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTurnedOn(View view) {
        fragment.pswdSwitch.setStateWithAnimation(4);
        RegisterFragment.callSetPasswordHidden(fragment, false);
    }

    @Override
    public void onTurnedOff(View view) {
        fragment.pswdSwitch.setStateWithAnimation(1);
        RegisterFragment.callSetPasswordHidden(fragment, true);
    }
}
