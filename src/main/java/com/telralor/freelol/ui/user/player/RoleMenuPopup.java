/*
 * Popup window for the role list's long-press menu. Its content is the inflated role menu layout,
 * and it keeps the RoleItemLongClickListener that created it.
 */
package com.telralor.freelol.ui.user.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.telralor.freelol.R;
import com.telralor.freelol.ui.common.BasePopup;

class RoleMenuPopup extends BasePopup {
	final RoleItemLongClickListener listener;

	RoleMenuPopup(RoleItemLongClickListener longListener, Context context) {
		super(context);
		listener = longListener;
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.rolemang_listview_item_popupwindow, null);
	}
}
