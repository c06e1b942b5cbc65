/*
 * On tap, calls the fragment's openAddBank and does nothing else.
 */
package com.telralor.freelol.ui.user.balance;

import android.view.View;

class ReloadClickListener implements View.OnClickListener{
	final SelectBankFgt fragment;
	ReloadClickListener(SelectBankFgt fgt) {
		this.fragment = fgt;
	}
	@Override
	public void onClick(View view) {
		fragment.openAddBank();
	}
}
