/*
 * Runs the blocking Alipay PayTask.pay call off the main thread and posts its raw result string as
 * message 1 to the launcher's handler, which parses it on the handler's thread.
 */
package com.telralor.freelol.ui.pay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AlipayRunnable implements Runnable {
    final PayTaskLauncher launcher;
    final String payInfo;

    AlipayRunnable(PayTaskLauncher launcher, String payInfo) {
        this.launcher = launcher;
        this.payInfo = payInfo;
    }

    @Override
    public void run() {
        PayTask alipay = new PayTask(launcher.fragment.getActivity());

        // 支付宝使用其自己的支付方式，完成后将回调作为结果，传递到msg中
        String result = alipay.pay(payInfo);

        // If the fragment's view is gone, the result is dropped, so no UI callback fires after the
        // page has closed.
        if (launcher.fragment.isViewAlive()) {
            Message msg = new Message();
            // 支付结果
            msg.what = 1;
            msg.obj = result;
            launcher.resultHandler.sendMessage(msg);
        }
    }
}
