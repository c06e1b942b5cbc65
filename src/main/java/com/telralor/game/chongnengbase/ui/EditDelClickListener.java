/*
 * Clears the EditDelCtrl's text field and hides its clear button on every click, whichever view
 * sent it.
 */
package com.telralor.game.chongnengbase.ui;

import android.view.View;

class EditDelClickListener implements View.OnClickListener {

    final EditDelCtrl control;

    EditDelClickListener(EditDelCtrl control) {
        this.control = control;
    }

    @Override
    public void onClick(View v) {
        this.control.editText.setText("");
        this.control.clearButton.setVisibility(View.GONE);
    }
}
