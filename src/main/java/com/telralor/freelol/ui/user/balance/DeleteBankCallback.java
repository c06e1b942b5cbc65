/*
 * Handles the server's reply to a bank delete request, which arrives through onError, where a
 * state code of 1 means success. On success it removes the row locally and updates the fragment's
 * selected index. If the selected card was the one deleted, selection moves to the first remaining
 * card, which is saved as the personal bank, or it is cleared when no cards remain.
 */
package com.telralor.freelol.ui.user.balance;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.network.user.BankManager;
import com.telralor.freelol.net.ApiClient;
import com.telralor.game.chongnengbase.ToastUtil;

class DeleteBankCallback implements ApiClient.ResultCallback {
	final int position;
	final SelectBankFgt fragment;
	DeleteBankCallback(SelectBankFgt fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}
	@Override
	public void onError(int state_code, String msg) {
		// When hideLoading returns false, nothing is changed and no toast is shown.
		if (fragment.hideLoading() == false) {
			return;
		}
		if (state_code != 1) {
			ToastUtil.showToast(fragment.getActivity(), "删除失败!");
			return;
		} else {
			// Removing shifts later rows down, so a selectedIndex above position is moved back
			// one row.
			fragment.banks.remove(position);
			// For example, with selection at 2 and row 0 deleted, the index becomes 1 and still
			// points at the same card.
			if (fragment.selectedIndex == position) {
				if (fragment.banks.size() > 0) {
					fragment.selectedIndex = 0;
					BankManager.BankCard bankInfo = fragment.banks.get(0);
					bankInfo.selected = true;
					GameApp.getDeviceManager(fragment.getActivity()).setPersonalBank(bankInfo.getUniqueKey());
				}else{
					fragment.selectedIndex = -1;
					GameApp.getDeviceManager(fragment.getActivity()).setPersonalBank((String) null);
				}
			} else if (fragment.selectedIndex > position) {
				fragment.selectedIndex--;
			}
			fragment.adapter.notifyDataSetChanged();
			ToastUtil.showToastWithDuration(fragment.getActivity(), "删除成功", 1500);
		}
	}
}
