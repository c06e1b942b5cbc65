/*
 * Models a trade order between a buyer and a seller and builds the status text shown for it.
 * fillFrom copies the server's order JSON into the public fields and decrypts the buyer's contact
 * fields. The static getSellerStatusText and getBuyerStatusText read state, applyRole, the
 * agreement flags, the queue counters and the adjustment fields to pick one label for each side.
 * The credit getters choose between the normal credit values and the bf-prefixed ones according to
 * bfType. BuyerOrder, SellerOrder and ApplicationOrder are factories that create an instance and
 * fill it, and ApplicationOrder also reads apply_state and applydate.
 */
package com.telralor.freelol.d.assistant;

import org.json.JSONObject;

import com.telralor.freelol.util.CryptoUtils;
import com.telralor.freelol.util.JsonUtil;

public class Order {
    /**
     * The status text methods compare these values with applyRole.
     */
    public static final int ROLE_UNKNOWN = 0;
    public static final int ROLE_BUYER = 1;
    public static final int ROLE_SELLER = 2;

    /**
     * Application states. applyState starts as APPLY_PENDING, and of the shown code only
     * ApplicationOrder.parseApplication overwrites it.
     */
    public static final int APPLY_NONE = 0;
    public static final int APPLY_PENDING = 1;
    public static final int APPLY_AGREED = 2;
    public static final int APPLY_REJECTED = 3;

    /**
     * Special values of state. Both status text methods take their cancellation branch on
     * STATE_CANCELLED.
     */
    public static final int STATE_CANCELLED = 99;
    public static final int STATE_FINISHED = 100;

    /**
     * Values of adjustType. Only ADJUST_SUPPLEMENT leads to its own status text.
     */
    public static final int ADJUST_NONE = 0;
    public static final int ADJUST_SUPPLEMENT = 1;

    /**
     * Values of adjustBuyerState. The status methods read them only when adjustType is
     * ADJUST_SUPPLEMENT.
     */
    public static final int ADJUST_BUYER_PENDING = 0;
    public static final int ADJUST_BUYER_AGREED = 1;
    public static final int ADJUST_BUYER_REJECTED = 2;

    public String orderNo = "";
    public String productNo = "";
    public String title = "";
    public String startDuanwei = "";
    public String targetDuanwei = "";
    public int allowJinbi = 0;
    public String buyerRole = "";
    public String buyerServer = "";
    public String buyerRegion = "";
    public int bfType = 0;
    public String createDate = "";

    public String deliverTime = "";
    public String closeTime = "";
    public String ddBeginDate = "";
    public String ddEndTime = "";

    public String sellerNickname = "";
    public String sellerDuanwei = "";

    public String buyerUuid = "";
    public String sellerUuid = "";

    public boolean isMallMySeller = false;

    public int applyState = Order.APPLY_PENDING;
    public int state = 0;
    public boolean isTakeOrder = false;
    public int adjustType = Order.ADJUST_NONE;
    public int adjustBuyerState = Order.ADJUST_BUYER_PENDING;
    public float adjustPrice;
    public String adjustReason = "";
    public String adjustPicture = "";
    public int arrangeCount = 0;
    public int userArrange = 0;
    public int isAllowRefund = 1;
    public int extraCount = 0;

    public int applyRole = 0;

    /**
     * -1 stands for no answer yet and 0 for a refusal, and the status methods show different
     * labels for the two. fillFrom keeps -1 when the key is missing.
     */
    public int sellerAgree = -1;
    public int buyerAgree = -1;

    public String buyerPhone = "";
    public String buyerQq = "";

    /**
     * Kept private so that callers go through the getters, which switch to the bf pair when bfType
     * is 1.
     */
    private int purchaseCredit = 0;
    private int honorCredit = 0;
    private int bfPurchaseCredit = 0;
    private int bfHonorCredit = 0;

    /**
     * Overwrites each field it reads from json. applyState is not read here.
     */
    public void fillFrom(JSONObject json) {
        this.orderNo = JsonUtil.getString(json, "orderno");
        this.productNo = JsonUtil.getString(json, "productno");
        this.title = JsonUtil.getString(json, "title");
        this.startDuanwei = JsonUtil.getString(json, "start_duanwei");
        this.targetDuanwei = JsonUtil.getString(json, "target_duanwei");
        this.allowJinbi = JsonUtil.getInt(json, "is_allow_use_jinbi");
        this.createDate = JsonUtil.getString(json, "createdate");

        this.deliverTime = JsonUtil.getString(json, "order_delivertime");
        this.closeTime = JsonUtil.getString(json, "order_closetime");
        this.ddBeginDate = JsonUtil.getString(json, "ddbegindate");
        this.ddEndTime = JsonUtil.getString(json, "ddendtime");

        this.state = JsonUtil.getInt(json, "state");
        // Only an exact 1 counts as taken, and a missing key defaults to 0.
        this.isTakeOrder = JsonUtil.getInt(json, "is_take_order", 0) == 1;

        this.purchaseCredit = JsonUtil.getInt(json, "purchase_credit");
        this.honorCredit = JsonUtil.getInt(json, "honor_credit");

        this.bfPurchaseCredit = JsonUtil.getInt(json, "bf_purchase_credit");
        this.bfHonorCredit = JsonUtil.getInt(json, "bf_honor_credit");
        this.bfType = JsonUtil.getInt(json, "bf_type");

        this.buyerRole = JsonUtil.getString(json, "buyer_role");
        this.buyerServer = JsonUtil.getString(json, "buyer_server");
        this.buyerRegion = JsonUtil.getString(json, "buyer_region");

        this.sellerNickname = JsonUtil.getString(json, "seller_nickname");
        this.sellerDuanwei = JsonUtil.getString(json, "seller_duanwei");

        this.buyerUuid = JsonUtil.getString(json, "buyer_uuid");
        this.sellerUuid = JsonUtil.getString(json, "seller_uuid");

        // Any non-zero value counts as true.
        this.isMallMySeller = (JsonUtil.getInt(json, "is_mall_my_seller") == 0 ? false
                : true);

        this.adjustType = JsonUtil.getInt(json, "adjust_type");
        this.adjustBuyerState = JsonUtil.getInt(json, "adjust_buyer_state");
        this.adjustPrice = JsonUtil.getFloat(json, "adjust_price");
        this.adjustReason = JsonUtil.getString(json, "adjust_reason");
        this.adjustPicture = JsonUtil.getString(json, "adjust_picture");

        this.arrangeCount = JsonUtil.getInt(json, "arrange_cnt");
        this.userArrange = JsonUtil.getInt(json, "user_arrange");

        this.isAllowRefund = JsonUtil.getInt(json, "is_allow_refund");

        this.applyRole = JsonUtil.getInt(json, "apply_role");

        this.sellerAgree = JsonUtil.getInt(json, "seller_agree", -1);
        this.buyerAgree = JsonUtil.getInt(json, "buyer_agree", -1);

        this.buyerPhone = JsonUtil.getString(json, "buyer_phone");
        // Empty values are left as they are and are not passed to decrypt.
        if (this.buyerPhone.length() > 0) {
            this.buyerPhone = CryptoUtils.decrypt(this.buyerPhone);
        }

        this.buyerQq = JsonUtil.getString(json, "buyer_qq");
        if (this.buyerQq.length() > 0) {
            this.buyerQq = CryptoUtils.decrypt(this.buyerQq);
        }
    }

    public String getRouteText() {
        return String.format("%s->%s", startDuanwei, targetDuanwei);
    }

    public int getPurchaseCredit() {
        return getPurchaseCreditFor(bfType);
    }

    /**
     * The parameter hides the field of the same name. Only the value 1 selects the bf pair, and
     * any other value returns the normal credit. For example, with purchaseCredit 50 and
     * bfPurchaseCredit 80, bfType 1 gives 80 and bfType 0 or 2 gives 50.
     */
    public int getPurchaseCreditFor(int bfType) {
        int ret = purchaseCredit;
        if (bfType == 1) {
            ret = bfPurchaseCredit;
        }

        return ret;
    }

    public int getHonorCredit() {
        return getHonorCreditFor(bfType);
    }

    public int getHonorCreditFor(int bfType) {
        int ret = honorCredit;
        if (bfType == 1) {
            ret = bfHonorCredit;
        }

        return ret;
    }

    /**
     * Label seen from the seller's side. On a cancelled order where applyRole is ROLE_BUYER, the
     * text follows sellerAgree; otherwise it follows buyerAgree. In both cases 0 and -1 have
     * labels, and any other value keeps the default. An untaken order with arrangeCount 3 and
     * userArrange 0 reports 3 applicants at position 1, since userArrange counts from zero. A
     * taken order changes the label only while a supplement adjustment is pending.
     */
    public static String getSellerStatusText(Order order) {
        String statusText = "正常";
        if (order.state == Order.STATE_CANCELLED) {
            if (order.applyRole == Order.ROLE_BUYER) {
                if (order.sellerAgree == 0) {
                    statusText = "对方不同意退单";
                } else if (order.sellerAgree == -1) {
                    statusText = "等待对方同意";
                }
            } else {
                if (order.buyerAgree == 0) {
                    statusText = "不同意退单";
                } else if (order.buyerAgree == -1) {
                    statusText = "待处理";
                }
            }
        } else {
            if (!order.isTakeOrder) {
                if (order.arrangeCount > 0 && order.userArrange >= 0) {
                    statusText = "申请人数: " + order.arrangeCount + ", " + "当前排位: "
                            + (order.userArrange + 1);
                } else {
                    statusText = "等待对方处理";
                }
            } else if (order.adjustType != Order.ADJUST_NONE) {
                if (order.adjustType == Order.ADJUST_SUPPLEMENT) {
                    if (order.adjustBuyerState == Order.ADJUST_BUYER_PENDING) {
                        statusText = "对方请求修改补分类型";
                    }
                }
            }
        }

        return statusText;
    }

    /**
     * Mirror of getSellerStatusText from the buyer's side. The cancellation branch compares
     * applyRole with ROLE_SELLER and reads the other agreement flag. For a taken order the
     * adjustment check runs last, so any of the three supplement labels replaces a label set just
     * before it.
     */
    public static String getBuyerStatusText(Order order) {
        String statusText = "正常";
        if (order.state == Order.STATE_CANCELLED) {
            if (order.applyRole == Order.ROLE_SELLER) {
                if (order.buyerAgree == 0) {
                    statusText = "对方不同意退单";
                } else if (order.buyerAgree == -1) {
                    statusText = "等待对方同意";
                }
            } else {
                if (order.sellerAgree == 0) {
                    statusText = "不同意退单";
                } else if (order.sellerAgree == -1) {
                    statusText = "待处理";
                }
            }
        } else if (!order.isTakeOrder) {
            // The queue label needs both a positive count and a non-negative position. Otherwise
            // the untaken order gets the generic label.
            if (order.arrangeCount > 0 && order.userArrange >= 0) {
                statusText = "申请人数: " + order.arrangeCount + ", " + "当前排位: "
                        + (order.userArrange + 1);
            } else {
                statusText = "未处理";
            }
        } else {
            if (order.state == Order.APPLY_AGREED) {
                statusText = "等待对方确认";
            }

            if (order.adjustType != Order.ADJUST_NONE) {
                if (order.adjustType == Order.ADJUST_SUPPLEMENT) {
                    if (order.adjustBuyerState == Order.ADJUST_BUYER_PENDING) {
                        statusText = "修改类型为补分, 等待对方处理";
                    } else if (order.adjustBuyerState == Order.ADJUST_BUYER_AGREED) {
                        statusText = "对方同意修改类型为补分";
                    } else if (order.adjustBuyerState == Order.ADJUST_BUYER_REJECTED) {
                        statusText = "对方拒绝修改补分类型";
                    }
                }
            }
        }

        return statusText;
    }

    /**
     * Factory that builds the order and fills it from json in one step.
     */
    public static class BuyerOrder extends Order {
        public static BuyerOrder fromJson(JSONObject json) {
            BuyerOrder order = new BuyerOrder();
            order.fillFrom(json);
            return order;
        }
    }

    public static class SellerOrder extends Order {
        public static SellerOrder fromJson(JSONObject json) {
            SellerOrder order = new SellerOrder();
            order.fillFrom(json);
            return order;
        }
    }

    /**
     * Order as it appears in an application list. parseApplication fills the shared fields first
     * and then reads apply_state and applydate on top of them.
     */
    public static class ApplicationOrder extends Order {
        public String applyDate = "";

        String applyRemark = "";

        public void parseApplication(JSONObject json) {
            super.fillFrom(json);
            applyState = JsonUtil.getInt(json, "apply_state");
            applyDate = JsonUtil.getString(json, "applydate");
        }

        public static ApplicationOrder fromJson(JSONObject json) {
            ApplicationOrder order = new ApplicationOrder();
            order.parseApplication(json);
            return order;
        }

        @Override
        public String getRouteText() {
            return String.format("%s->%s", startDuanwei, targetDuanwei);
        }
    }
}
