/*
 * Watches activity results for the detail fragment. Only for request code 257 with result code 1
 * does it call markIfOwnOrder and then submitHelpRequest, in that order, and it returns false
 * every time.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.content.Intent;

import com.telralor.freelol.roots.FragmentRoot;

class OtherNeedLevelUpResultListener implements FragmentRoot.ResultListener {
	final OtherNeedLevelUpGoodsDetailFrag fragment;

	OtherNeedLevelUpResultListener(OtherNeedLevelUpGoodsDetailFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 257) {
			if (resultCode == 1) {

				fragment.markIfOwnOrder();
				fragment.submitHelpRequest();
			}
		}

		return false;
	}

}
