/*
 * Click handler that cancels the purchase screen by hiding the soft keyboard, recording a
 * cancelled activity result and then triggering back navigation.
 */
package com.telralor.freelol.ui.buy;

import android.app.Activity;
import android.view.View;

import com.telralor.freelol.util.KeyboardUtil;

class BuyGoodsCancelListener implements View.OnClickListener {
	final BuyGoodsBaseFragment fragment;
	BuyGoodsCancelListener(BuyGoodsBaseFragment frag) {
		fragment = frag;
	}

	@Override
	public void onClick(View v) {
		KeyboardUtil.setSoftInputVisible(fragment.rootView, false);
		// The result is recorded before back navigation so it is already set if that navigation
		// finishes the activity.
		fragment.getActivity().setResult(Activity.RESULT_CANCELED);
		fragment.getActivity().onBackPressed();
	}
}
