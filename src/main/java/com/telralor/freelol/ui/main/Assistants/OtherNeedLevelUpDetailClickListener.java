/*
 * Forwards a click on its view to OtherNeedLevelUpGoodsDetailFrag.requestHelp.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

class OtherNeedLevelUpDetailClickListener implements View.OnClickListener {
	final OtherNeedLevelUpGoodsDetailFrag fragment;

	OtherNeedLevelUpDetailClickListener(OtherNeedLevelUpGoodsDetailFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		this.fragment.requestHelp();
	}
}
