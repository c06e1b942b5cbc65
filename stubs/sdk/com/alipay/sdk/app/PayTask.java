// Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask): no Alipay service is reachable
// here, so a payment answers "cancelled by the user" (resultStatus 6001) in the SDK's result format, unless
// a test has set another answer with setAnswer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static final String CANCELLED = "resultStatus={6001};memo={};result={}";

    private static volatile String answer = CANCELLED;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the result string the next payments answer (null restores the cancel answer). */
    public static void setAnswer(String result) {
        answer = result == null ? CANCELLED : result;
    }

    /**
     * Ignores orderInfo; the SDK pays with it.
     */
    public String pay(String orderInfo) {
        return answer;
    }
}
