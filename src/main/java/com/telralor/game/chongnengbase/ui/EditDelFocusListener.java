/*
 * On any focus change, refreshes the control's clear-button visibility first, then passes the same
 * event to the optional external focus listener when one is set.
 */
package com.telralor.game.chongnengbase.ui;

import android.view.View;

class EditDelFocusListener implements View.OnFocusChangeListener {

    final EditDelCtrl control;

    EditDelFocusListener(EditDelCtrl control) {
        this.control = control;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.control.updateClearButton();
        if (this.control.externalFocusListener != null) {
            this.control.externalFocusListener.onFocusChange(v, hasFocus);
        }

    }
}
