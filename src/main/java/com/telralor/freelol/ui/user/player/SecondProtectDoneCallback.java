/*
 * Disables the owning SecondProtectClickListener's button after a successful send. A failed send
 * leaves the button enabled.
 */
package com.telralor.freelol.ui.user.player;

class SecondProtectDoneCallback implements SmsHelper.SmsCallback {
	final SecondProtectClickListener parent;

	SecondProtectDoneCallback(SecondProtectClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(boolean isSuccess) {
		if (isSuccess) {
			parent.button.setEnabled(false);
		}
	}
}
