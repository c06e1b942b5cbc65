/*
 * Holds one coupon record and builds it from a JSON object. parse requires coupon_id, reads the
 * other fields through JsonUtil helpers, and turns two integer flags into booleans.
 */
package com.telralor.freelol.prize.luckydraw;

import com.telralor.freelol.util.JsonUtil;

import org.json.JSONObject;

public class Coupon {

	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;

	/**
	 * These defaults apply only to coupons created directly, because parse assigns every field.
	 */
	public String couponId = "";
	public String title = "";
	public String startDate = "";
	public String endDate = "";
	public int type = 0;
	public float discount = 0.0F;
	public float minBuyAmount = 0.0F;
	public String game = "";
	public String sellerUuid = "";
	public boolean claimToday = false;
	public boolean inUse = false;
	public String useCondition = "";

	public static Coupon parse(JSONObject obj) {
		// When this lookup gives null, parse returns null, and CouponList then drops the entry.
		String cid = JsonUtil.getString(obj, "coupon_id", null);
		if (cid == null) return null;
		Coupon c = new Coupon();
		c.couponId = cid;
		c.title = JsonUtil.getString(obj, "title");
		c.startDate = JsonUtil.getString(obj, "start_date");
		c.endDate = JsonUtil.getString(obj, "end_date");
		c.type = JsonUtil.getInt(obj, "type", 0);
		c.discount = JsonUtil.getFloat(obj, "discount");
		c.minBuyAmount = JsonUtil.getFloat(obj, "min_buy_amount");
		c.game = JsonUtil.getString(obj, "game");
		c.sellerUuid = JsonUtil.getString(obj, "seller_uuid");
		// Any nonzero value counts as true here and for isuse below. For example, 2 gives true and
		// 0 gives false.
		c.claimToday = JsonUtil.getInt(obj, "claim_today") != 0;
		c.inUse = JsonUtil.getInt(obj, "isuse") != 0;
		c.useCondition = JsonUtil.getString(obj, "use_condition");
		return c;
	}
}
