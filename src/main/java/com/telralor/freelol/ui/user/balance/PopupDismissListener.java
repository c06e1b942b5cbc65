/*
 * Closes the bank popup when its bankpopwnd area is tapped. The isShowing check makes a tap on an
 * already closed popup do nothing.
 */
package com.telralor.freelol.ui.user.balance;

import android.view.View;

class PopupDismissListener implements View.OnClickListener {
	final BankItemLongClickListener listener;
	PopupDismissListener(BankItemLongClickListener listener) {
		this.listener = listener;
	}
	@Override
	public void onClick(View v) {
		if (this.listener.fragment.popup.isShowing()){
			this.listener.fragment.popup.dismiss();
		}
	}
}
