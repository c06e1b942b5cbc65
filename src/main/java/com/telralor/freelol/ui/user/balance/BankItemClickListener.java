/*
 * Forwards a tap on a bank list row to the fragment's selectBank, passing the tapped row view and
 * its position.
 */
package com.telralor.freelol.ui.user.balance;

import android.view.View;
import android.widget.AdapterView;

class BankItemClickListener implements AdapterView.OnItemClickListener{
	final SelectBankFgt fragment;
	BankItemClickListener(SelectBankFgt fgt) {
		this.fragment = fgt;
	}
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		fragment.selectBank(view, position);
	}
}
