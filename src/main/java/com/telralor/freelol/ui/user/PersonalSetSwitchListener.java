/*
 * Keeps the online-mode switch, its label and the fragment's mode in step. Each on or off event
 * sets the label text, sets the switch state and then tells the fragment.
 */
package com.telralor.freelol.ui.user;

import android.view.View;
import android.widget.TextView;

import com.telralor.game.chongnengbase.ui.SwitchView;

class PersonalSetSwitchListener implements SwitchView.StateChangeListener {
    final PersonalSetFgt fragment;
    final TextView statusText;
    final SwitchView switchView;

    PersonalSetSwitchListener(PersonalSetFgt fragment, TextView statusText, SwitchView switchView) {
        this.fragment = fragment;
        this.statusText = statusText;
        this.switchView = switchView;
    }

    @Override
    public void onTurnedOn(View view) {
        // The label marks online mode as turned on here and as turned off in the other branch.
        this.statusText.setText("线上模式[已开启]");
        this.switchView.setState(true);
        this.fragment.switchOnlineMode(view, true);
    }

    @Override
    public void onTurnedOff(View view) {
        this.statusText.setText("线上模式[已关闭]");
        this.switchView.setState(false);
        // The fragment gets the event's view, not the stored switchView.
        this.fragment.switchOnlineMode(view, false);
    }
}
