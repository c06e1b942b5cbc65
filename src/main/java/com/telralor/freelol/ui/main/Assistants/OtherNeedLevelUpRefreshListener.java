/*
 * Reloads the products fragment's current sort on click, passing true to loadCurrentSort.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

class OtherNeedLevelUpRefreshListener implements View.OnClickListener {
	final OtherNeedLevelUpProductsFrag fragment;
	OtherNeedLevelUpRefreshListener(OtherNeedLevelUpProductsFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		this.fragment.loadCurrentSort(true);
	}
}
