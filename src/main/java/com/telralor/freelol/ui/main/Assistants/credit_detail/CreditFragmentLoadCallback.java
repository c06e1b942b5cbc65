/*
 * Passes a MyLolInfo reply's success flag to showCredits and ignores the body, which showCredits
 * reads from the loader instead. Results matter only while the fragment's view is alive.
 */
package com.telralor.freelol.ui.main.Assistants.credit_detail;

import com.telralor.freelol.network.ResultListener;

class CreditFragmentLoadCallback implements ResultListener {

	final CreditFragment fragment;

	CreditFragmentLoadCallback(CreditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean isListening() {
		return fragment.isViewAlive();
	}

	@Override
	public void onResult(Object taskData, String content, boolean bSuccess) {
        fragment.showCredits(bSuccess);
    }
}
