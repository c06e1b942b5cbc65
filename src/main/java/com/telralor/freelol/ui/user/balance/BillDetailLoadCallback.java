/*
 * Receives one bill page's text and hands it to the fragment, together with the page index it was
 * created for.
 */
package com.telralor.freelol.ui.user.balance;

import com.telralor.freelol.net.ApiClient;

class BillDetailLoadCallback implements ApiClient.StringCallback {
    final BillDetailFgt fragment;
    /**
     * Fixed when the request is made, so the reply goes to the page that asked even if the user
     * has swiped since.
     */
    final int page;

    BillDetailLoadCallback(BillDetailFgt fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onSuccess(String result) {
        if (fragment.hideLoading()) {
            fragment.parseBillPage(page, result);
        }
    }

    @Override
    public void onError(int errno, String errorMessage) {
        fragment.hideLoading();
    }
}
