/*
 * Click handler that confirms the server selection only when validateSelection returns true.
 */
package com.telralor.freelol.ui.user.player;

import android.view.View;

class ServerSelectClickListener implements View.OnClickListener {
	final GameServerSelectFgt fragment;

	ServerSelectClickListener(GameServerSelectFgt f) {
		fragment = f;
	}

	public void onClick(View v) {
		if (fragment.validateSelection()) {
			fragment.confirmSelection();
		}
	}
}
