/*
 * Only dismisses the NoticeDialog it was built for; a single instance serves both the OK and close
 * buttons.
 */
package com.telralor.freelol.ui.common;

import android.view.View;

class NoticeClickListener implements View.OnClickListener {

	final NoticeDialog dialog;

	NoticeClickListener(NoticeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		dialog.dismiss();
	}
}
