package com.telralor.freelol.ui.user.player;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The game field shows game labels; a label that names a known game switches the form to that
 * game's code through gameCodes.
 */
class GameNameWatcher implements TextWatcher {
	final CreateRoleFragment fragment;

	GameNameWatcher(CreateRoleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only an exact known label switches the game; partial or unknown text keeps the current
		// one.
		String code = fragment.gameCodes.get(s.toString());
		if (code != null) {
			fragment.setGame(code);
		}
	}
}
