/*
 * Turns one JSON prize item into a Prize, or returns null when the item has neither a prize_id nor
 * a coupon_id.
 */
package com.telralor.freelol.prize.luckydraw;

import com.telralor.freelol.util.JsonUtil;

import org.json.JSONObject;

public class Prize {
	public static final int TYPE_ITEM = 1;
	public static final int TYPE_COUPON = 2;
	
	public int prizeType = 1;
	public String prizeId = "";
	public String title = "";
	public int count = 1;
	public String game = "";
	public String pic = "";
	
	public static Prize fromJson(JSONObject jsonObj){
		Prize prize = null;
		
		String prizeId = JsonUtil.getString(jsonObj, "prize_id", "");
		String couponId = JsonUtil.getString(jsonObj, "coupon_id", "");
		
		// When prize_id is empty, coupon_id becomes the id, so prizeId is never empty on a
		// returned Prize. prize_type defaults to TYPE_ITEM.
		if (prizeId.length() != 0 || couponId.length() != 0){
			prize = new Prize();
			prize.prizeType = JsonUtil.getInt(jsonObj, "prize_type", TYPE_ITEM);
			prize.prizeId = prizeId;
			if (prize.prizeId.length() == 0){
				prize.prizeId = couponId;
			}
			prize.title = JsonUtil.getString(jsonObj, "title");
			prize.count = JsonUtil.getInt(jsonObj, "prize_num");
			prize.game = JsonUtil.getString(jsonObj, "game");
			prize.pic = JsonUtil.getString(jsonObj, "pic");
		} 
		
		return prize;
	}
}
