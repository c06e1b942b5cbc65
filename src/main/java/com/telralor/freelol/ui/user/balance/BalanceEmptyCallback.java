/*
 * Progress listener whose start and finish handlers are empty, used for a balance refresh whose
 * result is ignored. It reports itself as listening only while the balance fragment is visible.
 */
package com.telralor.freelol.ui.user.balance;

import com.telralor.freelol.network.ProgressListener;

class BalanceEmptyCallback implements ProgressListener {
    final BalanceCheckClickListener listener;

    BalanceEmptyCallback(BalanceCheckClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isListening() {
        return listener.fragment.isVisible();
    }

    @Override
    public void onStart(boolean isStart) {

    }

    @Override
    public void onFinish(boolean isSuccess, String message) {

    }
}
