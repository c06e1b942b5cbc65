/*
 * Forwards a tap on the sign-today button to the fragment's doSignIn.
 */
package com.telralor.freelol.ui.tuiguang;

import android.view.View;

class SignTodayClickListener implements View.OnClickListener {

	final LolUserSignFgt fragment;

	SignTodayClickListener(LolUserSignFgt fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.doSignIn();
	}

}
