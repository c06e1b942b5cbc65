package com.telralor.freelol.ui.user.balance;

import com.telralor.freelol.net.ApiClient;

/**
 * Hides the loading overlay and parses the bank list only while the view is alive. Errors are dropped.
 */
class AddBankCallback implements ApiClient.StringCallback {
    final AddBankFgt addBankFgt;

    AddBankCallback(AddBankFgt addBankFgt) {
        this.addBankFgt = addBankFgt;
    }

    @Override
    public void onSuccess(String result) {
        if (addBankFgt.hideLoading()) {
            addBankFgt.parseBankList(result);
        }
    }

    @Override
    public void onError(int errno, String errorMessage) {
        // Only the loading overlay goes; an error has no other visible effect.
        addBankFgt.hideLoading();
    }
}
