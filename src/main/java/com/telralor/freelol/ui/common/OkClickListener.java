/*
 * Handles the OK button of a ConfirmDialog: it dismisses the dialog, then calls onConfirm on its
 * callback when one is set.
 */
package com.telralor.freelol.ui.common;

import android.view.View;

class OkClickListener implements View.OnClickListener {

	final ConfirmDialog dialog;

	OkClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		dialog.dismiss();
		if (dialog.callback != null) {
			dialog.callback.onConfirm();
		}
	}
}
