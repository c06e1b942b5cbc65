/*
 * Handles the cancel button of a ConfirmDialog: it closes the dialog first, then calls the
 * callback's onCancel when a callback was given.
 */
package com.telralor.freelol.ui.common;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final ConfirmDialog dialog;

	CancelClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		dialog.dismiss();
		if (dialog.callback != null) {
			dialog.callback.onCancel();
		}
	}
}
