/*
 * When the server filter panel finishes loading, whether or not it succeeded, hides the loading
 * indicator and applies the saved selection to the picker.
 */
package com.telralor.freelol.ui.user.player;

import com.telralor.freelol.ui.main.ServerFilterPanel;

class ServerSelectCallback implements ServerFilterPanel.LoadListener {
	final GameServerSelectFgt f;

	ServerSelectCallback(GameServerSelectFgt gss) {
		f = gss;
	}

	@Override
	public void onLoaded(boolean success) {
		f.showLoading(false, false);
		f.applySavedToPicker();
	}
}
