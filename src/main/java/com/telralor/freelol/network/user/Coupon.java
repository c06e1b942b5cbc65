/*
 * Holds one coupon from a coupon list response, with empty strings and zeros until fromJson fills
 * it. fromJson returns null for entries without a user_coupon_id, and CouponListRequest uses that
 * null to skip them.
 */
package com.telralor.freelol.network.user;

import com.telralor.freelol.util.JsonUtil;

import org.json.JSONObject;

public class Coupon {
    public String couponId = "" ;
    public String title = "" ;
    public boolean expired = false ;
    public String startDate = "" ;
    public String endDate = "" ;
    public int type = 0 ;
    public float discount = 0f ;
    public float minBuyAmount = 0f ;
    public String game = "" ;
    public String sellerUuid = "" ;
    public int claim = 0 ;
    public String useDate = "" ;
    public String useCondition = "" ;

    public static Coupon fromJson(JSONObject jsonObject) {
        // The explicit null default is what shows the key is absent. A present id becomes
        // couponId.
        String userCouponId = JsonUtil.getString(jsonObject, "user_coupon_id", null);
        if (userCouponId == null) {
            return null;
        }

        Coupon coupon = new Coupon();
        coupon.couponId = userCouponId;
        coupon.title = JsonUtil.getString(jsonObject, "title");
        // Any non-zero isexpire counts as expired, so 2 gives true. A missing key is read as 0.
        coupon.expired = JsonUtil.getInt(jsonObject, "isexpire", 0) != 0;
        coupon.startDate = JsonUtil.getString(jsonObject, "start_date");
        coupon.endDate = JsonUtil.getString(jsonObject, "end_date");
        // The remaining fields take whatever JsonUtil returns for each key, so the field defaults
        // above are always overwritten.
        coupon.type = JsonUtil.getInt(jsonObject, "type");
        coupon.discount = JsonUtil.getFloat(jsonObject, "discount");
        coupon.minBuyAmount = JsonUtil.getFloat(jsonObject, "min_buy_amount");
        coupon.game = JsonUtil.getString(jsonObject, "game");
        coupon.sellerUuid = JsonUtil.getString(jsonObject, "seller_uuid");
        coupon.claim = JsonUtil.getInt(jsonObject, "claim");
        coupon.useDate = JsonUtil.getString(jsonObject, "use_date");
        coupon.useCondition = JsonUtil.getString(jsonObject, "use_condition");
        return coupon;
    }
}
