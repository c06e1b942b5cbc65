/*
 * Watches activity results for the goods detail fragment and moves on to the apply-assistant step
 * only when request code 257 comes back with result code 1.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.content.Intent;

import com.telralor.freelol.roots.FragmentRoot;

class AssistantGoodsDetailResultListener implements FragmentRoot.ResultListener {
	final AssistantGoodsDetailFrag fragment;

	AssistantGoodsDetailResultListener(AssistantGoodsDetailFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 257) {
			if (resultCode == 1) {
				this.fragment.goToApplyAssistant();
			}
		}

		// Returns false in every case, including the one it acts on.
		return false;
	}

}
