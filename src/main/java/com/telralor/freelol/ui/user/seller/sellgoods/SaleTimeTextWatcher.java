package com.telralor.freelol.ui.user.seller.sellgoods;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shared by the four time fields of a SaleTimePanel: any edit refreshes the panel's hint.
 */
class SaleTimeTextWatcher implements TextWatcher {
	/**
	 * One watcher instance serves all four fields of this panel.
	 */
	final SaleTimePanel panel;

	SaleTimeTextWatcher(SaleTimePanel panel) {
		this.panel = panel;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every change to any field, including text set in code, so the hint always
		// matches the current values.
		panel.updateHint();
	}
}
