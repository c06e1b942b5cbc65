/*
 * Click handler for the role-create button; each click calls startRoleAdd on
 * ManageGameRoleFragment.
 */
package com.telralor.freelol.ui.user.player;

import android.view.View;

class AddRoleClickListener implements View.OnClickListener {
	final ManageGameRoleFragment fragment;

	AddRoleClickListener(ManageGameRoleFragment manageGameRoleFragment) {
		fragment = manageGameRoleFragment;
	}

	/**
	 * Despite the listener's name, a click starts adding a role.
	 */
	public void onClick(View v) {
		fragment.startRoleAdd();
	}
}
