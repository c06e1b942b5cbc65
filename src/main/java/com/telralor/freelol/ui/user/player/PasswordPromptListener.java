/*
 * On click, shows a PasswordConfirmPopup asking for the login password, anchored to the binder's
 * root view. PasswordCallback decides whether the input matches.
 */
package com.telralor.freelol.ui.user.player;

import android.view.View;

import com.telralor.freelol.ui.user.seller.PasswordConfirmPopup;

class PasswordPromptListener implements View.OnClickListener {
	final AccidInfoBinder binder;

	PasswordPromptListener(AccidInfoBinder binder) {
		this.binder = binder;
	}

	public void onClick(View v) {
		// 移动端操作之前先输入登录密码

		PasswordConfirmPopup popup = new PasswordConfirmPopup(this.binder.fragment.getActivity(), new PasswordCallback(this));
		popup.setHint2("请输入登录密码");
		popup.checkPassword("TryLoginPasswrod", 5);
		popup.showPopup(binder.view, true);
	}
}
