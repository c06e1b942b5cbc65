/*
 * Item click listener for the role list. onItemClick does nothing, so a short tap on a role row
 * has no effect.
 */
package com.telralor.freelol.ui.user.player;

import android.view.View;
import android.widget.AdapterView;

class RoleItemClickListener implements AdapterView.OnItemClickListener {
	final ManageGameRoleFragment fragment;

	RoleItemClickListener(ManageGameRoleFragment manageGameRoleFragment) {
		fragment = manageGameRoleFragment;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
