package com.telralor.freelol.ui.user.balance;

import com.telralor.freelol.net.ApiClient;

/**
 * Parses the bank list only while the view is alive. Errors are dropped.
 */
class AddBankCallback implements ApiClient.StringCallback {
    final AddBankFgt addBankFgt;

    AddBankCallback(AddBankFgt addBankFgt) {
        this.addBankFgt = addBankFgt;
    }

    @Override
    public void onSuccess(String result) {
        if (addBankFgt.isViewAlive()) {
            addBankFgt.parseBankList(result);
        }
    }

    @Override
    public void onError(int errno, String errorMessage) {
        // The liveness check result is unused, so an error has no visible effect.
        addBankFgt.isViewAlive();
    }
}
