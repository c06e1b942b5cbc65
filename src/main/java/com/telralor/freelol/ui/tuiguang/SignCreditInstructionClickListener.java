/*
 * Opens the sign-in points instruction page, built from ApiClient.staticBase plus a fixed path,
 * through AppUtils.openUrl with the owning fragment.
 */
package com.telralor.freelol.ui.tuiguang;

import android.view.View;

import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.util.AppUtils;

class SignCreditInstructionClickListener implements View.OnClickListener {

	final LolUserSignFgt fragment;

	SignCreditInstructionClickListener(LolUserSignFgt fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		AppUtils.openUrl(fragment.getActivity(), fragment, ApiClient.staticBase + "/app_html/freelol_sign_points.html");
	}

}
