/*
 * Holds the RegisterFragment that opened a RedPacketPopup and serves as that popup's result
 * callback.
 */
package com.telralor.freelol.ui.login;

class PopupDismissListener implements RedPacketPopup.RedPacketCallback {
    final RegisterFragment fragment;

    PopupDismissListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onResult(boolean showPrizeWin) {
	}
}
