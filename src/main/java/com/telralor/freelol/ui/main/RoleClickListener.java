/*
 * On a panel tap, refreshes the owner's account key, then lets a logged-in user manage or add a
 * role and sends others to server selection.
 */
package com.telralor.freelol.ui.main;

import android.view.View;

import com.telralor.freelol.network.user.RoleManager;

class RoleClickListener implements View.OnClickListener {
	final RoleInfoPanel owner;
	
	RoleClickListener(RoleInfoPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		this.owner.accountKey = RoleManager.getLastUserKey();
		if (this.owner.loggedIn) {
			this.owner.onRoleButtonClick();
		} else {
			this.owner.openServerSelectPage();
		}
	}
}
