/*
 * Dialog without a title bar that inflates the loading layout and lets callers change its one text
 * line.
 */
package com.telralor.freelol.ui.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.telralor.freelol.R;

/**
 * Modal wait dialog with one message line, shown by LoadingDialogHelper.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Activity activity) {
        super(activity);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_popupwindow);
        messageView = (TextView) findViewById(R.id.loading_popwnd_overlay_text);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
