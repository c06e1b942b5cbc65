/*
 * Bridges an HttpRequest result to BankManager: it always listens and forwards the body and flag
 * to handleResult.
 */
package com.telralor.freelol.network.user;

import com.telralor.freelol.network.ResultListener;

class BankManagerCallback implements ResultListener {
    final BankManager manager ;

    BankManagerCallback(BankManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean isListening() {
        return true;
    }

    @Override
    public void onResult(Object obj, String s, boolean b) {
        this.manager.handleResult(s, b);
    }
}
