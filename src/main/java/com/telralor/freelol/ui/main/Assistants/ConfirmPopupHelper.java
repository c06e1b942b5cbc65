/*
 * Shows a confirm dialog with the given message, anchored to a view and wired to
 * ConfirmFinishCallback, so that confirming finishes the activity and opens the task screen.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.app.Activity;
import android.view.View;

import com.telralor.freelol.ui.common.ConfirmDialog;

public class ConfirmPopupHelper {
    public static void showConfirmPopup(String strPopup, Activity act, View relativeView) {
        ConfirmDialog popup = new ConfirmDialog(act, strPopup, new ConfirmFinishCallback(act));
        popup.setOkText("");
        popup.show(relativeView);
    }
}
