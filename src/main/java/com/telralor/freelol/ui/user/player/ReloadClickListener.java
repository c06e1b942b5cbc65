/*
 * Click handler that starts adding a new role in ManageGameRoleFragment through startRoleAdd.
 */
package com.telralor.freelol.ui.user.player;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final ManageGameRoleFragment fragment;

	ReloadClickListener(ManageGameRoleFragment f) {
		fragment = f;
	}

	public void onClick(View v) {
		fragment.startRoleAdd();
	}
}
