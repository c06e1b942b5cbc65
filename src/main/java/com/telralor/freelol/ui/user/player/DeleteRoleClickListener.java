/*
 * Handles one button of the role menu popup: it closes the popup and passes the row position
 * stored as the pos extra to selectRole.
 */
package com.telralor.freelol.ui.user.player;

import android.view.View;

class DeleteRoleClickListener implements View.OnClickListener {
	final RoleItemLongClickListener listener;

	DeleteRoleClickListener(RoleItemLongClickListener listener) {
		this.listener = listener;
	}

	public void onClick(View v) {
		listener.fragment.progressDialog.dismiss();
		int pos = (Integer) listener.fragment.progressDialog.getExtra("pos");
		listener.fragment.selectRole(pos);
	}
}
