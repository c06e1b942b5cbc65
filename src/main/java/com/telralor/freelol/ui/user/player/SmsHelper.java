/*
 * Sends order SMS reminders after a confirm dialog and remembers, per user, which ones were sent.
 * showSendSmsConfirm opens the dialog, whose SmsSendRequest posts the request with a sign from
 * makeSmsSign. On success, SmsSendResponseHandler calls saveSmsSent, and isSmsSent reads the same
 * flag. Flags are keyed by order number followed by type, so order A100 with type 3 gives the key
 * "A1003".
 */
package com.telralor.freelol.ui.user.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.common.ConfirmDialog;
import com.telralor.game.chongnengbase.Md5Util;

public class SmsHelper {

    final public static  int SMS_TYPE_ONE = 0x3;
    final public static  int SMS_TYPE_TWO = 0x4;
    final public static  int SMS_TYPE_THREE = 0x6;
    final public static  int SMS_TYPE_FOUR = 0xa;

    public static boolean isSmsSent(Context context, int type, String orderNo) {
        String name = getPrefsName(context);

        SharedPreferences settings = context.getSharedPreferences(name, 0);
        // Returns false when no flag was saved for this order and type.
        boolean value = settings.getBoolean(orderNo + type, false);
        return value;
    }

    // callback维一参数:是否发送成功
    public static void showSendSmsConfirm(FragmentRoot fragment, View root, int type, String orderNo, SmsCallback callback) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(fragment.getActivity(), "确定发送短信?", new SmsSendRequest(type, orderNo, fragment, callback));
        confirmDialog.show(root);
    }

    static String makeSmsSign(int type, String orderNo) {
        final String SMS_KEY = "YOUR_SMS_SIGN_KEY";
        // Hashes the order number, type and key concatenated in that order; SmsSendRequest sends
        // the hex digest as the sign field.
        return Md5Util.md5Hex(orderNo + type + SMS_KEY);
    }

    static void saveSmsSent(Context context, int type, String orderNo, boolean value) {
        String name = getPrefsName(context);

        SharedPreferences settings = context.getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(orderNo + type, value);
        // commit writes the flag out before returning.
        editor.commit();
    }

    // 短信发送标记的存储名,登录后按当前用户区分
    static String getPrefsName(Context context) {
        // When logged out, the pattern itself, including its %s, becomes the file name, so all
        // logged-out sessions share one file. Logged in as user 42 gives
        // "personal_order_msg_Info42".
        final String key = "personal_order_msg_Info%s";
        String name = "";
        if (GameApp.getSettingsManager(context).isLoggedIn()) {
            name = String.format(key, GameApp.getDeviceManager(context).getPlayerInfo().getUserId());
        } else {
            name = key;
        }

        return name;
    }

    public interface SmsCallback {
        public void onResult(boolean bSent);
    }
}
