/*
 * Starts one Alipay payment: launchAlipay runs AlipayRunnable on a new thread, and resultHandler
 * brings the outcome back to the fragment.
 */
package com.telralor.freelol.ui.pay;

import android.os.Handler;

public class PayTaskLauncher {
    private static final int MSG_PAY_RESULT = 1;
    private static final int MSG_TOAST = 2;

    PayGoodsFragment fragment;

    public PayTaskLauncher(PayGoodsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The handler is created with the launcher, so the launcher must be built on a thread with a
     * Looper, normally the main thread.
     */
    Handler resultHandler = new AlipayResultHandler(this);

    public void launchAlipay(String payNo, String alipayUrl, String alipayCallbackUrl) {
        Runnable payRunnable = new AlipayRunnable(this, alipayUrl);

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
