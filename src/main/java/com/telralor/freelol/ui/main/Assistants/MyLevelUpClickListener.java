/*
 * Forwards a click on its view to the level-up fragment's deleteLevelUp.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

class MyLevelUpClickListener implements View.OnClickListener {
	final MyLevelUpFrag fragment;

	MyLevelUpClickListener(MyLevelUpFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		this.fragment.deleteLevelUp();
	}
}
