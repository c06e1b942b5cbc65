/*
 * Parses a pay result string; getResultStatus returns null until parse has found a well-formed
 * resultStatus part.
 */
package com.telralor.freelol.ui.pay;

import android.text.TextUtils;

/**
 * Reads the result string the Alipay SDK's pay() returns, "key={value};key={value};...", and keeps
 * the resultStatus value ("9000" paid, "8000" awaiting confirmation, "6001" cancelled).
 */
class AlipayResult {
    private static final String KEY_RESULT_STATUS = "resultStatus";

    private final String raw;
    private String resultStatus;

    AlipayResult(String raw) {
        this.raw = raw;
    }

    void parse() {
        if (TextUtils.isEmpty(raw)) {
            return;
        }
        // If several parts start with the key, the last one wins.
        for (String part : raw.split(";")) {
            if (part.startsWith(KEY_RESULT_STATUS)) {
                resultStatus = valueOf(part, KEY_RESULT_STATUS);
            }
        }
    }

    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        int end = part.lastIndexOf("}");
        // For "resultStatus={9000}" the prefix is 14 characters and the brace is at 18, which
        // yields "9000"; "resultStatus=9000" yields null.
        if (!part.startsWith(prefix) || end < prefix.length()) {
            return null;
        }
        return part.substring(prefix.length(), end);
    }

    String getResultStatus() {
        return resultStatus;
    }
}
