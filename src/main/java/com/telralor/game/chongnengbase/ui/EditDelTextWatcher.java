/*
 * Relays all three text-change callbacks to the control's optional external watcher, checking for
 * null each time. Only onTextChanged also refreshes the clear button, and it does so before the
 * external watcher runs.
 */
package com.telralor.game.chongnengbase.ui;

import android.text.Editable;
import android.text.TextWatcher;

class EditDelTextWatcher implements TextWatcher {

    final EditDelCtrl control;

    EditDelTextWatcher(EditDelCtrl control) {
        this.control = control;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (this.control.externalWatcher != null) {
            this.control.externalWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.control.updateClearButton();
        if (this.control.externalWatcher != null) {
            this.control.externalWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (this.control.externalWatcher != null) {
            this.control.externalWatcher.afterTextChanged(s);
        }
    }
}
