/*
 * On a long press of a bank row, shows a centered popup whose buttons set that row as default or
 * delete it. The popup and its view are built on the first long press only and kept on the
 * fragment. Each later press reuses them and only rebinds the two buttons to the newly pressed
 * row.
 */
package com.telralor.freelol.ui.user.balance;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.telralor.freelol.R;

class BankItemLongClickListener implements AdapterView.OnItemLongClickListener{
	final SelectBankFgt fragment;
	BankItemLongClickListener(SelectBankFgt fgt){
		this.fragment = fgt;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View view, int p,
			long arg3) {
		// The close listener is attached only while building the popup, because it holds no row
		// data and never needs rebinding.
		if (fragment.popup == null){
			fragment.popupView = View.inflate(fragment.getActivity(), R.layout.bank_listview_item_popwnd, null);
			fragment.popup = new PopupWindow(fragment.popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
			fragment.popup.setContentView(fragment.popupView);
			fragment.popup.setOutsideTouchable(true);
			View.OnClickListener close_listener = new PopupDismissListener(this);
			fragment.popupView.findViewById(R.id.bankpopwnd).setOnClickListener(close_listener);
		}
		// Rebound on every press so the listeners hold this press's view and position, not those
		// of an earlier row.
		View.OnClickListener default_listener = new DefaultBankClickListener(this, view, p);
		int default_id = R.id.bank_default;
		fragment.popupView.findViewById(default_id).setOnClickListener(default_listener);
		View.OnClickListener delete_listener = new DeleteBankClickListener(this, p);
		int delete_id = R.id.bank_delete;
		fragment.popupView.findViewById(delete_id).setOnClickListener(delete_listener);
		fragment.popup.showAtLocation(fragment.rootView, Gravity.CENTER, 0, 0);

		// Returning true consumes the long press, so no ordinary item click is delivered for it as
		// well.
		return true;
	}
}
