// Stand-in for the Tencent XG push SDK's registration (com.tencent.android.tpush.XGPushManager.registerPush).
// There is no XG service here: the device token is a random 40-hex-digit value made on the first
// registration and kept in this stand-in's own preferences, so it stays the same across starts.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class XGPushManager {
    private static final String PREFS = "xg_push_stand_in";
    private static final String KEY_TOKEN = "token";

    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            byte[] b = new byte[20];
            new SecureRandom().nextBytes(b);
            StringBuilder sb = new StringBuilder();
            for (byte x : b) {
                sb.append(String.format("%02x", x & 0xff));
            }
            token = sb.toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        // Calls back at once on this thread; XG calls back after registering.
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
    }
}
