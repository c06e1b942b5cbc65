/*
 * Turns messages posted by AlipayRunnable into outcomes on the launcher's fragment, running on the
 * thread that built the handler. Message 1 carries the raw Alipay result string, which is parsed
 * and mapped to a PayResult; message 2 carries text shown as a toast.
 */
package com.telralor.freelol.ui.pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.telralor.game.chongnengbase.ToastUtil;

class AlipayResultHandler extends Handler {
    final PayTaskLauncher launcher;

    AlipayResultHandler(PayTaskLauncher launcher) {
        // The no-argument Handler constructor binds to the current thread's Looper, so
        // PayTaskLauncher must be created on the main thread for the toasts and fragment calls
        // here to run there.
        super();
        this.launcher = launcher;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 支付结果
            case 1:
                AlipayResult payResult = new AlipayResult((String) msg.obj);

                // 解析支付结果
                payResult.parse();
                // 结果码
                String resultStatus = payResult.getResultStatus();

                // 判断resultStatus 为9000(成功)，则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    launcher.fragment.onPayResult(PayGoodsFragment.PayResult.EnPayRe_OK, "");
                } else {
                    // "8000"代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtil.showToast(launcher.fragment.getActivity(), "支付结果确认中");
                    }
                    // 用户中途取消
                    else if (TextUtils.equals(resultStatus, "6001")) {
                        launcher.fragment.onPayResult(PayGoodsFragment.PayResult.EnPayRe_Cancel, "");
                    }
                    else {
                        // 其他值就当做失败
                        launcher.fragment.onPayResult(PayGoodsFragment.PayResult.EnPayRe_Fail, "");
                    }
                }

                break;
            // 提示消息
            case 2:
                // Concatenating with "" turns a null obj into the text "null" instead of throwing.
                ToastUtil.showToast(launcher.fragment.getActivity(), msg.obj + "");
                break;
            default:
                break;
        }

    }
}
