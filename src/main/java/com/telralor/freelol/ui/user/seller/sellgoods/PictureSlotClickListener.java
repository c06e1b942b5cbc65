/*
 * Sends clicks on picture slots to the owning fragment, choosing the action by each slot's Integer
 * tag.
 */
package com.telralor.freelol.ui.user.seller.sellgoods;

import android.view.View;

/**
 * 点击某个图片框 (空白图片框打开图片选择器, 已有图片打开图片预览).
 */
class PictureSlotClickListener implements View.OnClickListener {

	final EditSelectPictureFragment fragment;

	PictureSlotClickListener(EditSelectPictureFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		Integer tag = (Integer) view.getTag();
		// With selectedCount 3, tag 3 is an empty slot and opens the selector, while tag 1
		// previews that picture.
		if (tag >= fragment.selectedCount) {
			fragment.openPictureSelector();
		}
		else {
			fragment.previewPicture(tag);
		}
	}
}
