/*
 * Parses numbers leniently, giving 0 for null or unparsable text, and converts and formats prices
 * held as floats or strings.
 */
package com.telralor.freelol.util;

public class NumberUtil {

    public static int parseInt(String val) {
        // Truncates through float: "3.9" gives 3, "abc" gives 0.
        return (int) NumberUtil.parseFloat(val);
    }

    public static float parseFloat(String val) {
        float ret = 0;

        if (val != null) {
            try {
                ret = Float.parseFloat(val);
            } catch (Exception e) {

            }
        }

        return ret;
    }

    public static int toCents(float price) {
        // Rounds to the nearest cent, since e.g. 0.29f*100 is about 28.999.
        return Math.round(price * 100);
    }

    public static int parseCents(String price) {
        return (price == null || price.equals("")) ? 0 : toCents(parseFloat(price));
    }

    public static String multiplyToString(String price, int num) {
        return formatPrice(parseFloat(price) * num);
    }

    /**
     * 2.5 formats to "2.50" and stays; 3 gives "3.00" and is trimmed to "3".
     */
    public static String formatPrice(float price) {
        // 精确到2位小数
        String priceStr = String.format("%.2f", price);

        return trimTrailingZeros(priceStr);
    }

    public static String trimTrailingZeros(String number) {
        if (number == null || number.length() == 0) {
            return "";
        }

        // 去掉末尾的 ".00"
        if (number.endsWith(".00")) {
            number = number.substring(0, number.length() - 3);
        }

        return number;
    }

    public static String ellipsize(String str, int length) {
        // Keeps the first length characters and appends "...", so the result can be three longer
        // than length.
        return (str.length() > length ?  str.substring(0, length) + "..." : str);
    }

}
