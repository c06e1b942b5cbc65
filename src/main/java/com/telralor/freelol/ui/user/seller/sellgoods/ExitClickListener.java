/*
 * Click handler that commits the fragment's picture selection, then triggers its activity's back
 * press, so the selection is kept before leaving.
 */
package com.telralor.freelol.ui.user.seller.sellgoods;

import android.view.View;

/**
 * 点击退出编辑.
 */
class ExitClickListener implements View.OnClickListener {

	final EditSelectPictureFragment fragment;

	ExitClickListener(EditSelectPictureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.confirmSelection();
		fragment.getActivity().onBackPressed();
	}
}
