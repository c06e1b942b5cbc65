/*
 * Header click handler that flips the panel's state through setExpanded, which also syncs the
 * detail view and checkbox and notifies the listener.
 */
package com.telralor.freelol.ui.user.seller.sellgoods;

import android.view.View;

/**
 * 切换打开或关闭面板.
 */
class ToggleClickListener implements View.OnClickListener {

	final ExpandablePanel panel;

	ToggleClickListener(ExpandablePanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		if (panel.isExpanded()) {
			panel.setExpanded(false);
		}
		else {
			panel.setExpanded(true);
		}
	}
}
