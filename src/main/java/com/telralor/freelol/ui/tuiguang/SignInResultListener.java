/*
 * Receives SignIn results for LolUserSignFgt: both callbacks clear the loading state and redraw
 * the sign view. onSigned also toasts the streak when SignIn reports today as signed, so the toast
 * follows SignIn's state rather than the success flag, which neither callback reads.
 */
package com.telralor.freelol.ui.tuiguang;

import com.telralor.freelol.network.user.SignIn;
import com.telralor.game.chongnengbase.ToastUtil;

class SignInResultListener implements SignIn.SignInCallback {

	final LolUserSignFgt fragment;

	SignInResultListener(LolUserSignFgt fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean shouldNotify() {
		return fragment.isViewAlive();
	}

	@Override
	public void onSigned(boolean success) {
		fragment.showLoading(false, false);
		if (fragment.signInManager.isSignedToday()) {
			String msg = String.format("签到成功，您已持续签到%d天!",
					fragment.signInManager.getPersistDays());
			ToastUtil.showToast(fragment.getActivity(), msg);
		}
		fragment.updateSignView();
	}

	@Override
	public void onInfo(boolean success) {
		fragment.showLoading(false, false);
		fragment.updateSignView();
	}

}
