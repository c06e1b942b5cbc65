/*
 * Dismiss listener that calls onBackPressed on its activity, so closing the popup also leaves that
 * screen.
 */
package com.telralor.freelol.Service;

import com.telralor.freelol.ui.common.BasePopup;

class BackPressListener implements BasePopup.OnDismissListener {
	
	final DisplayContentActivity activity;
	
	BackPressListener(DisplayContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		this.activity.onBackPressed();
	}
}
