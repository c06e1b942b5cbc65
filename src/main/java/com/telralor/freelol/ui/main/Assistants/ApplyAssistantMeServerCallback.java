/*
 * When the server filter panel finishes loading, fills the fragment's server selector with the
 * region, server and rank saved under MODE_MY_SERVER. The hasNewRank flag is not read, so the
 * saved selection is applied after every load.
 */
package com.telralor.freelol.ui.main.Assistants;

import com.telralor.freelol.ui.main.ServerFilterPanel;
import com.telralor.freelol.ui.user.player.GameServerSelectFgt;

class ApplyAssistantMeServerCallback implements ServerFilterPanel.LoadListener {
	final ApplyAssistantMeFgt fragment;

	ApplyAssistantMeServerCallback(ApplyAssistantMeFgt fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoaded(boolean hasNewRank) {
		GameServerSelectFgt.SelectedServer selectedServer = GameServerSelectFgt.loadSavedServer(GameServerSelectFgt.MODE_MY_SERVER);
		this.fragment.serverSelector.setRegion(selectedServer.regionName);
		this.fragment.serverSelector.setServer(selectedServer.serverName);
		this.fragment.serverSelector.setRank(selectedServer.rankName);
	}
}
