/*
 * Disables the owning ProtectClickListener's button after a successful send. On failure the button
 * stays enabled.
 */
package com.telralor.freelol.ui.user.player;

class ProtectDoneCallback implements SmsHelper.SmsCallback {
	final ProtectClickListener parent;

	ProtectDoneCallback(ProtectClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(boolean isSuccess) {
		if (isSuccess) {
			parent.button.setEnabled(false);
		}
	}
}
