/*
 * Lets the back key close a loading dialog and then run the owning activity's back handling.
 */
package com.telralor.freelol.ui.main;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements android.content.DialogInterface.OnKeyListener{

    final LoadingDialogHelper owner;

    DialogKeyListener(LoadingDialogHelper helper) {
        owner = helper;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP handles each press once. Other keys return false, so the dialog
        // processes them normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            owner.dialog.dismiss();
            owner.activity.onBackPressed();
            return true;
        }
        return false;
    }
}
