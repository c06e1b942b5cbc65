/*
 * Receives one tab's credit-list reply. It clears the page's loading state on any result, success
 * or not, and hands the body to parseResponse only on success, tagged with the tab type it was
 * built with.
 */
package com.telralor.freelol.ui.main.Assistants.credit_detail;

import com.telralor.freelol.network.ResultListener;

class CreditDetailLoadCallback implements ResultListener {

	final CreditDetailTabPage page;
	final int tabType;

	CreditDetailLoadCallback(CreditDetailTabPage page, int tabType) {
        this.page = page;
		this.tabType = tabType;
	}

	@Override
	public boolean isListening() {
        return page.isViewAlive();
	}

	@Override
	public void onResult(Object taskData, String content, boolean bSuccess) {
        page.showLoading(false, false);
		if (bSuccess) {
			page.parseResponse(tabType, content);
		}
	}
}
