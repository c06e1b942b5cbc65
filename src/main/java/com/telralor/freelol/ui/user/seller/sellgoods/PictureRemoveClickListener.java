/*
 * Remove-button click handler. The clicked view's tag must hold the picture's Integer index, which
 * is handed to the fragment's removePicture.
 */
package com.telralor.freelol.ui.user.seller.sellgoods;

import android.view.View;

/**
 * 点击移除图片.
 */
class PictureRemoveClickListener implements View.OnClickListener {

	final EditSelectPictureFragment fragment;

	PictureRemoveClickListener(EditSelectPictureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		Integer index = (Integer) view.getTag();
		fragment.removePicture(index);
	}
}
