/*
 * Settles a SwitchView after a tap by animating that same switch to STATE_ON when told it turned
 * on, or to STATE_OFF when told it turned off.
 */
package com.telralor.game.chongnengbase.ui;

import android.view.View;

class SwitchStateListener implements SwitchView.StateChangeListener {
    final SwitchView switchView;

    SwitchStateListener(SwitchView sw) {
        this.switchView = sw;
    }

    @Override
    public void onTurnedOn(View view) {
        switchView.setStateWithAnimation(SwitchView.STATE_ON);
    }

    @Override
    public void onTurnedOff(View view) {
        switchView.setStateWithAnimation(SwitchView.STATE_OFF);
    }
}
