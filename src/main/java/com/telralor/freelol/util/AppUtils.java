/*
 * Static helpers used across the app. They format hour and second counts as Chinese week/day/hour
 * and hour/minute text, and build intents for payment, role creation, browsing, dialing and SMS.
 * They also read status and msg from server JSON, hash tokens with MD5, size a ListView to its
 * items, convert between px and dp, and compare dotted version strings.
 */
package com.telralor.freelol.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.payment.PayInfo;
import com.telralor.freelol.ui.pay.PayGoodsActivity;
import com.telralor.freelol.ui.user.player.CreateRoleFragment;
import com.telralor.game.chongnengbase.Md5Util;
import com.telralor.game.chongnengbase.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
    public static int BASE_CODE = 10100;
    public static int MAX_PERCENT = 100;

    // 把小时数格式化为"周/天/小时"
    public static String formatDays(int hourCount) {
        int weekCount = 0;
        int remCount = hourCount;

        if (remCount >= 168) {

            weekCount = (remCount / 168);
            remCount -= weekCount * 168;
        }
        int d = remCount / 24;
        if (d > 0) {
            remCount -= d * 24;
        }
        String ret = "";
        if (weekCount > 0) {
            ret += String.format("%d周", weekCount);
        }
        if (d > 0) {
            ret += String.format("%d天", d);
        }
        if (remCount > 0) {
            ret += String.format("%d小时", remCount);
        }
        return ret;
    }

    /**
     * Hour, day and week units return just the week/day/hour text. For other units, durationParam
     * gives the hours per unit. For example, orderTime 48, durationParam "24" and unit U produce
     * "2U(2天)". A parsed parameter of 0 uses orderTime itself as the count.
     */
    public static String formatDurationUnit(int orderTime, String durationUnit, String durationParam) {
        String sRet = null;

        if (orderTime == 0) {
            sRet = "";
        } else if (durationUnit.equals("小时") || durationUnit.equals("天") || durationUnit.equals("周")) {
            sRet = formatDays(orderTime);
        } else {
            int dnum = NumberUtil.parseInt(durationParam);
            int num = (dnum != 0) ? (orderTime / dnum) : orderTime;

            sRet = String.format("%d%s(%s)", num, durationUnit, formatDays(orderTime));
        }

        return sRet;
    }

    /**
     * The minutes are whatever is left after the whole hours, and leftover seconds are dropped.
     * For example, 3725 gives 1 hour and 62 − 60 = 2 minutes, producing "1小时2分". Anything under 60
     * seconds gives an empty string.
     */
    public static String formatHourMinute(int ai_second) {
        String sRet = "";

        int nHour = ai_second / 3600;

        int nMinute = ai_second / 60 - nHour * 60;

        if (nHour > 0)
            sRet += String.format("%d小时", nHour);

        if (nMinute > 0)
            sRet += String.format("%d分", nMinute);

        return sRet;

    }

    public static void startPayActivity(Activity activity, Fragment fragment, PayInfo payInfo) {
        Intent intent = new Intent(activity, PayGoodsActivity.class);
        Bundle extras = new Bundle();
        // The payment screen reads its data from the "PAYDATAKEY" extra. The result comes back
        // with request code 260, on the fragment when one is given and otherwise on the activity.
        extras.putSerializable("PAYDATAKEY", payInfo);
        intent.putExtras(extras);
        if (fragment != null) {
            fragment.startActivityForResult(intent, 260);

        } else {
            activity.startActivityForResult(intent, 260);

        }
    }

    public static void startCreateRole(Activity activity, Fragment fragment, String gameTag, boolean modify, java.lang.Integer index) {
        // Editing (modify true) needs a role index, so that combination with a null index starts
        // nothing. Create mode, value 0, ignores index. Edit mode, value 1, passes it as
        // Key_RoleIndex. The result returns with request code 258.
        if (modify == false || index != null) {
            Intent intent = CommonFragmentActivity.createIntent(activity, CreateRoleFragment.class.getName());

            if (gameTag != null && gameTag.isEmpty() == false) {
                intent.putExtra("Key_GameTag", gameTag);
            }

            int mode = (modify) ? 1 : 0;
            intent.putExtra("Key_Mode", mode);
            if (modify) {
                intent.putExtra("Key_RoleIndex", index);
            }

            if (fragment != null) {
                fragment.startActivityForResult(intent, 258);
            } else {
                activity.startActivityForResult(intent, 258);
            }
        }
    }

    public static void printFormatted(String format, Object... args) {
        String msg = String.format(format, args);
        System.out.println(msg);
    }

    // 请求服务器返回的数据
    public static boolean parseStatusOk(@Nullable JSONObject jsonObj, String jsonString) {
        try {
            if (jsonObj == null) {
                jsonObj = new JSONObject(jsonString);
            }
            int status;
            status = JsonUtil.getInt(jsonObj, "status", 0);
            if (status == 1)
                return true;
        } catch (JSONException e) {
        }
        return false;
    }

    /**
     * Returns the "msg" field, or defaultVal when that field is missing or jsonString cannot be
     * parsed.
     */
    public static String parseMessage(@Nullable JSONObject jsonObj, String jsonString, String defaultVal) {
        try {
            if (jsonObj == null) {
                jsonObj = new JSONObject(jsonString);
            }
            return JsonUtil.getString(jsonObj, "msg", defaultVal);
        } catch (JSONException e) {
        }

        return defaultVal;
    }

    public static boolean isValidPhone(String phone) {
        // This checks length only: any string with 11 or more characters passes, whatever the
        // characters are.
        return phone.length() >= 11;
    }

    public static String encodeToken(String originString) {
        // Each %% in the format becomes a single percent sign, so the input is wrapped in a fixed
        // prefix and suffix before it is MD5 hex hashed.
        String md5_string = String.format("!@#$%%(%s)%%$#@!", originString);
        return Md5Util.md5Hex(md5_string);
    }

    /**
     * Inflates every adapter row, measures it with unconstrained specs and adds up the heights.
     * One divider is added between each pair of rows. For example, 3 rows of 50px with a 2px
     * divider give 150 + 2 × 2 = 154px. Always returns true.
     */
    public static boolean setListViewHeight(ListView listView, BaseAdapter baseAdapter) {
        int totalHeight = 0;
        for (int i = 0; i < baseAdapter.getCount(); i++) {
            View listItem = baseAdapter.getView(i, null, listView);
            if (listItem != null) {
                listItem.measure(0, 0);

                totalHeight += listItem.getMeasuredHeight();

            }
        }
        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The divider count comes from the ListView's own item count, not the adapter's.
        int adjustHeight = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1));
        params.height = adjustHeight;
        listView.setLayoutParams(params);
        return true;
    }

    public static int pxToDp(Context context, int px) {
        float scale = context.getResources().getDisplayMetrics().density;

        // The cast truncates the result. For example, 100px at density 3.0 gives 33dp.
        int dp = (int) (px / scale);

        return dp;
    }

    public static int dpToPx(Context context, int dp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
        return px;
    }

    /**
     * A non-null fragment is preferred. When both fragment and activity are null, nothing is
     * started.
     */
    public static void openUrl(final Activity activity, final Fragment fragment, final String inviteUrl) {
        Uri uri = Uri.parse(inviteUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (fragment != null) {
            fragment.startActivity(intent);
        } else if (activity != null) {
            activity.startActivity(intent);
        }
    }

    public static void dial(Context context, String phoneNumber) {
        if (phoneNumber == null || phoneNumber.length() <= 0) {
            ToastUtil.showToast(context, "电话号码不能为空");
            return;
        }

        // ACTION_CALL dials straight away instead of opening the dialer, which on Android requires
        // the CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        context.startActivity(intent);
    }

    public static void sendSms(Context context, String phoneNumber) {
        if (phoneNumber == null || phoneNumber.length() <= 0) {
            ToastUtil.showToast(context, "电话号码不能为空");
            return;
        }

        // The smsto: URI opens a messaging app addressed to the number without sending anything.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        context.startActivity(intent);
    }

    /**
     * Null or empty versions count as "0". The shorter version is padded with zeros, and segments
     * are compared numerically from the left until one differs. For example, "1.2" against "1.2.1"
     * compares 0 with 1 in the third segment and returns −1, while "1.10" against "1.9" returns 1.
     */
    public static int compareVersions(String version1, String version2) {
        String newVersion1 = (version1 == null || version1.length() == 0) ? "0" : version1;
        String newVersion2 = (version2 == null || version2.length() == 0) ? "0" : version2;
        String[] values1 = newVersion1.split("\\.");
        String[] values2 = newVersion2.split("\\.");
        int count = Math.max(values1.length, values2.length);
        for (int i = 0; i < count; ++i) {
            int value1 = (i >= values1.length) ? 0 : NumberUtil.parseInt(values1[i]);
            int value2 = (i >= values2.length) ? 0 : NumberUtil.parseInt(values2[i]);
            if (value1 > value2) return 1;
            else if (value1 < value2) return -1;
        }
        return 0;
    }
}
