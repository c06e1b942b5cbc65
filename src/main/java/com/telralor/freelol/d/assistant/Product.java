/*
 * Holds a trade listing in the assistant mall, with subclasses for sell and buy listings that set
 * type in their constructors. A helper turns the finish times into a label counting whole days.
 * The times arrive as strings and are parsed only inside formatDuration.
 */
package com.telralor.freelol.d.assistant;

import com.telralor.freelol.util.NumberUtil;

public class Product {
    public static final int TYPE_SELL = 0;
    public static final int TYPE_BUY = 1;

    public int type = Product.TYPE_SELL;
    public String productNo = "";
    public String subtitle = "";
    public int bfType = 0;

    public String uuid = "";
    public String nickname = "";

    public String sellerPurchaseCredit = "";
    public String sellerHonorCredit = "";
    public int sellerOrderSuccess = 0;

    public String startDuanwei = "";
    public String targetDuanwei = "";
    public String server = "";
    public String region = "";

    public String finishTime = "";
    public String bfFinishTime = "";

    public String additionInfo = "";

    public String createDate = "";

    public int displayMode = 1;
    public int sortOrder = 0;

    public static class SellProduct extends Product {
        public SellProduct() {
            type = Product.TYPE_SELL;
        }

        public String productId = "";
        public String purchaseCredit = "";
        public String bfPurchaseCredit = "";
        public String title = "";
        public String maxAuthDuanwei = "";

        /**
         * -1 stands for no value here. ProductListRequest.parseProduct uses the same default when
         * either key is missing.
         */
        public int maxQtyPerDay = -1;
        public int availableQty = -1;

        /**
         * Sell listings show their title where the base class shows subtitle.
         */
        @Override
        public String getSubtitle() {
            return title;
        }
    }

    public static class BuyProduct extends Product {
        public BuyProduct() {
            type = Product.TYPE_BUY;
        }

        public String productId = "";
        public String purchaseCredit = "";
        public String bfPurchaseCredit = "";
        public String title = "";
        public String maxAuthDuanwei = "";

        public int maxQtyPerDay = 0;

        public boolean enabled = false;
    }

    /**
     * Both values are divided by 24 into whole days with integer division, so 47 gives 1 day and
     * anything below 24 gives an empty string. Equal values yield one figure. When they differ,
     * mode 0 shows finishTime, mode 1 shows bfFinishTime, and any other mode shows a range from
     * the smaller to the larger. For example, finishTime 72 and bfFinishTime 48 become "2~3天".
     */
    public static String formatDuration(int displayMode, String finishTime, String bfFinishTime) {
        String result = "";
        int minTime = NumberUtil.parseInt(finishTime);
        int maxTime = NumberUtil.parseInt(bfFinishTime);

        if (minTime == maxTime) {
            if (minTime / 24 > 0) {
                result = minTime / 24 + "天";
            }
        } else {
            if (displayMode == 0) {
                if (minTime / 24 > 0) {
                    result = minTime / 24 + "天";
                }
            } else if (displayMode == 1) {
                    if (maxTime / 24 > 0) {
                        result = maxTime / 24 + "天";
                    }
            } else {
                // The range is built only when the larger value reaches at least one full day.
                if (minTime > maxTime) {
                    if (minTime / 24 > 0) {
                        result = maxTime / 24 + "~" + minTime / 24 + "天";
                    }
                } else {
                    if (maxTime / 24 > 0) {
                        result = minTime / 24 + "~" + maxTime / 24 + "天";
                    }
                }
            }
        }

        return result;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
