/*
 * Forwards a click on its view to the goods detail fragment's onPayClicked handler.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

class AssistantGoodsDetailClickListener implements View.OnClickListener {
	final AssistantGoodsDetailFrag fragment;

	AssistantGoodsDetailClickListener(AssistantGoodsDetailFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		this.fragment.onPayClicked();
	}
}
