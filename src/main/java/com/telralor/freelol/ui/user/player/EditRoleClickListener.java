/*
 * Handles the edit button of the role menu popup: it closes the popup and starts editing the role
 * at the position stored as the pos extra.
 */
package com.telralor.freelol.ui.user.player;

import android.view.View;

class EditRoleClickListener implements View.OnClickListener {
	final RoleItemLongClickListener listener;

	EditRoleClickListener(RoleItemLongClickListener roleItemlongClickListener) {
		listener = roleItemlongClickListener;
	}

	public void onClick(View v) {
		listener.fragment.progressDialog.dismiss();
		int pos = (Integer) listener.fragment.progressDialog.getExtra("pos");
		listener.fragment.startRoleEdit(pos);
	}
}
