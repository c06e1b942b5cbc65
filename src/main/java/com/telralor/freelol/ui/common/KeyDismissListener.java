/*
 * Dismisses a BasePopup when the Back key is released and consumes that event; other keys, and the
 * Back key going down, pass through unhandled.
 */
package com.telralor.freelol.ui.common;

import android.view.KeyEvent;
import android.view.View;

class KeyDismissListener implements View.OnKeyListener {

	final BasePopup basePopup;

	KeyDismissListener(BasePopup basePopup) {
		this.basePopup = basePopup;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
			basePopup.dismiss();
			return true;
		}
		return false;
	}

}
