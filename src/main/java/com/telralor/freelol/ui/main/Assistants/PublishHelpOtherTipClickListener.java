/*
 * Shows a notice over the fragment's root view on click, with an empty title and one fixed
 * message.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

import com.telralor.freelol.ui.common.NoticeDialog;

class PublishHelpOtherTipClickListener implements View.OnClickListener {
	final PublishHelpOtherFrag fragment;

	PublishHelpOtherTipClickListener(PublishHelpOtherFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		NoticeDialog.showNotice(this.fragment.getActivity(), this.fragment.rootView, "", "不同的区服获取的荣誉点可能会有不同, 完成时间也会有不同, 以实际成交的订单为准!");
	}
}
