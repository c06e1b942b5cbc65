/*
 * Handles the popup's delete button: closes the popup if it is open, then asks the fragment to
 * delete the row at the position captured at long press.
 */
package com.telralor.freelol.ui.user.balance;

import android.view.View;

class DeleteBankClickListener implements View.OnClickListener {
	final BankItemLongClickListener listener;
	final int position;
	DeleteBankClickListener(BankItemLongClickListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		if (listener.fragment.popup.isShowing()){
			listener.fragment.popup.dismiss();
		}
		listener.fragment.deleteBank(position);
	}
}
