/*
 * Shows and hides one loading dialog for an activity, creating it on first use and falling back to
 * a default wait message when none is given.
 */
package com.telralor.freelol.ui.main;

import android.app.Activity;

import com.telralor.freelol.ui.common.dialog.LoadingDialog;

public class LoadingDialogHelper {

    Activity activity;

    LoadingDialog dialog = null;

    public LoadingDialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The dialog is created only once, so moblock counts only on the first show. When it is false,
     * the back key closes the dialog and goes back in the activity; later values are ignored.
     */
    private void ensureDialog(boolean moblock){
        if (dialog == null) {
            dialog = new LoadingDialog(activity);
            if (!moblock) {
                dialog.setOnKeyListener(new DialogKeyListener(this));
            }
        }
    }

    public void showLoadingDefault(boolean bshow, boolean moblock) {
        String msg = "请稍候...";
        showLoading(bshow, moblock, msg);
    }

    public void showLoading(boolean bshow, boolean moblock, String msg) {

        if (bshow) {
            ensureDialog(moblock);
            // A null or empty message falls back to the default wait text.
            if (msg != null && msg.length() > 0) {
                dialog.setMessage(msg);
            } else {
                msg = "请稍候...";
                dialog.setMessage(msg);
            }
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            // Hiding before any show does nothing.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

}
