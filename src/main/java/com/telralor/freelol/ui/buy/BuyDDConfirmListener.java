/*
 * Click handler that submits the order on the owning fragment, but only when the fragment's input
 * check passes.
 */
package com.telralor.freelol.ui.buy;

import android.view.View;

class BuyDDConfirmListener implements View.OnClickListener {
	final BuyDDFragment fragment;
	BuyDDConfirmListener(BuyDDFragment frag) { fragment = frag; }
	@Override
	public void onClick(View v) {
		if (fragment.checkInput()) {
			fragment.submitOrder();
		}
	}
}
