/*
 * Click handler for the account info fragment: in mode 2 it just goes back, and in any other mode
 * it saves the account instead.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

class ViewLolAccountInfoBackListener implements View.OnClickListener {
	final ViewLolAccountInfoFgt fragment;

	ViewLolAccountInfoBackListener(ViewLolAccountInfoFgt fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (this.fragment.mode == 2) {
			fragment.getActivity().onBackPressed();
		} else {
			this.fragment.saveAccount();
		}
	}
}
