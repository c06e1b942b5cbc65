/*
 * Handles the popup's default button: closes the popup if it is open, then selects the row
 * captured at long-press time through the fragment's selectBank.
 */
package com.telralor.freelol.ui.user.balance;

import android.view.View;

class DefaultBankClickListener implements View.OnClickListener {
	final int position;
	final View view;
	final BankItemLongClickListener listener;
	DefaultBankClickListener(BankItemLongClickListener listener, View v, int p) {
		this.listener = listener;
		this.view = v;
		this.position = p;
	}
	@Override
	public void onClick(View v) {
		if (listener.fragment.popup.isShowing()){
			listener.fragment.popup.dismiss();
		}
		listener.fragment.selectBank(view, position);
	}
}
