/*
 * Checks the password typed into the confirmation popup. When it is confirmed, opens the order's
 * account detail through the binder of the PasswordPromptListener this callback belongs to.
 */
package com.telralor.freelol.ui.user.player;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.ui.user.seller.PasswordConfirmPopup;
import com.telralor.freelol.util.AppUtils;

class PasswordCallback implements PasswordConfirmPopup.PasswordConfirmCallback {
	final PasswordPromptListener listener;

	PasswordCallback(PasswordPromptListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean checkInput(String str) {
		// The encoded input, not the raw text, must equal the stored player password.
		final String toEncode = AppUtils.encodeToken(str);
		return toEncode.equals(GameApp.getDeviceManager(null).getPlayerInfo().getPassword());
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onResult(boolean confirm, int extra) {
		if (confirm) {
			listener.binder.openDetail(true);
		}
	}
}
