package com.telralor.freelol.ui.user.player;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the region, server and rank fields; a changed region refills the server options (the
 * controller ignores text it has already handled).
 */
class ChildOptionsWatcher implements TextWatcher {
	final CreateRoleFragment fragment;

	ChildOptionsWatcher(CreateRoleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit of any watched field, each keystroke included; refreshChild is not
		// told which field changed.
		fragment.sellerHelper.refreshChild();
	}
}
