/*
 * Shows a notice over the fragment's root view on click, with an empty title and one fixed
 * message.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

import com.telralor.freelol.ui.common.NoticeDialog;

class MyLevelUpTipClickListener implements View.OnClickListener {
	final MyLevelUpFrag fragment;

	MyLevelUpTipClickListener(MyLevelUpFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		NoticeDialog.showNotice(this.fragment.getActivity(), this.fragment.rootView, "", "一次只帮助上一个段位!");
	}
}
