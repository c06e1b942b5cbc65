/*
 * Answers the missing-info confirm dialog: confirming with openEditor opens the basic-info edit
 * page, confirming without it reports complete, and cancelling reports incomplete to the check's
 * callback.
 */
package com.telralor.freelol.ui.main;

import android.content.Intent;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.ui.common.ConfirmDialog;
import com.telralor.freelol.ui.user.PersonalBasicsInfoEditFgt;

class UserInfoDialogListener implements ConfirmDialog.ConfirmCallback {
	final UserInfoCheckCallback owner;
	final boolean openEditor;
	
	UserInfoDialogListener(UserInfoCheckCallback owner, boolean open) {
		this.owner = owner;
		this.openEditor = open;
	}

	@Override
	public void onConfirm() {
		if (this.openEditor) {
			Intent intent = new Intent();
			// The check's callback is not notified on this path.
			CommonFragmentActivity.startFragmentForResult(
					this.owner.fragment.getActivity(), 
					this.owner.fragment, 
					0, 
					PersonalBasicsInfoEditFgt.class.getName(), 
					intent);
		} else {
			UserInfoChecker.notifyCallback(this.owner.callback, true);
		}
	}

	@Override
	public void onCancel() {
		UserInfoChecker.notifyCallback(this.owner.callback, false);
	}
}
