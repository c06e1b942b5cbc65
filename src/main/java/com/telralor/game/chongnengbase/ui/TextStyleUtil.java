/*
 * Converts between pixels and dp for the current display, truncating results toward zero, and
 * parses size strings such as "14sp" into a number plus a unit flag.
 */
package com.telralor.game.chongnengbase.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class TextStyleUtil {

    public static class TextStyle {

        public float value;
        public boolean inSp;

    }

    public static int pxToDp(Context c, int px) {
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();

        float dp = px / metrics.density;
        return (int) dp;
    }

    public static int dpToPx(Context c, int dip) {
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dip, metrics);
        return (int) px;
    }

    /**
     * Returns null for null, empty or unit-less input. "sp" is tried first, then "dp", then "dip";
     * "12dip" contains no "dp", so it parses as 12 with inSp false. A non-numeric prefix makes
     * Float.parseFloat throw NumberFormatException.
     */
    public static TextStyle parseDimension(String size) {
        TextStyle value = null;
        int len = size == null ? 0 : size.length();
        if (len != 0) {
            boolean inSp = true;
            int end = size.indexOf("sp");
            if (end == -1) {
                inSp = false;
                end = size.indexOf("dp");
                if (end == -1) {
                    end = size.indexOf("dip");
                }
            }

            if (end != -1) {
                value = new TextStyle();
                value.value = Float.parseFloat(size.substring(0, end));
                value.inSp = inSp;
            }
        }

        return value;
    }

}
