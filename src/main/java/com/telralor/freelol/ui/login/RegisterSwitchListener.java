package com.telralor.freelol.ui.login;

import android.view.View;

import com.telralor.game.chongnengbase.ui.SwitchView;

class RegisterSwitchListener implements SwitchView.OnStateChangedListener {
    final RegisterFragment fragment;

    RegisterSwitchListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwitchOn(View view) {
        // Keeps the switch drawing in step with its state: 4 on, 1 off. On shows the password.
        fragment.pswdSwitch.setSwitchState(4);
        RegisterFragment.callSetPasswordHidden(fragment, false);
    }

    @Override
    public void onSwitchOff(View view) {
        fragment.pswdSwitch.setSwitchState(1);
        RegisterFragment.callSetPasswordHidden(fragment, true);
    }
}
