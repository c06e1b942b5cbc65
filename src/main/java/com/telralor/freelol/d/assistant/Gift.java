/*
 * Holds one gift record of the signed-in user and builds it from a JSON object with parseGift,
 * which GiftListRequest calls for each returned item. parseGift fills the public fields directly,
 * turning relative image paths into full URLs and decrypting the phone and QQ values.
 */
package com.telralor.freelol.d.assistant;

import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.util.CryptoUtils;
import com.telralor.freelol.util.JsonUtil;

import org.json.JSONObject;

public class Gift {
	public String userGiftNo = "";
	
	public String giftId = "";
	
	public String title = "";
	
	public String imageUrl = "";
	
	public int qty;
	
	public int honorCredit;
	
	public boolean isVirtual = false;
	
	public String createDate = "";
	
	public String sendDate = "";
	
	public String realName = "";
	
	public String phone = "";

	public String qq = "";
	
	public String address = "";
	
	/**
	 * Compared against the SEND_STATE_ constants; parseGift stores 0, the pending value, when
	 * send_state is absent.
	 */
	public int sendState = 0;

	public static final int SEND_STATE_PENDING = 0;
	
	public static final int SEND_STATE_SENT = 1;
	
	public static final int SEND_STATE_RECEIVED = 2;
	
	public static final int SEND_STATE_FAILED = 3;
	
	/**
	 * Returns null when the object has no user_gift_no, so callers must check for null; qty falls
	 * back to 1 when absent.
	 */
	public static Gift parseGift(JSONObject jo) {
		Gift gift = null;
		String id = JsonUtil.getString(jo, "user_gift_no", null);
		if (null != id) {
			gift = new Gift();
			gift.userGiftNo = id;
			gift.giftId = JsonUtil.getString(jo, "gift_id", null);
			gift.qty = JsonUtil.getInt(jo, "qty", 1);
			gift.honorCredit = JsonUtil.getInt(jo, "honor_credit");
			gift.title = JsonUtil.getString(jo, "title");
			String imgUrl = JsonUtil.getString(jo, "img_url", "");
			// relative image paths are served from the static base
			if (imgUrl.length() > 0 && !imgUrl.toLowerCase().startsWith("http")) {
				// For example img/a.png becomes staticBase followed by img/a.png, while HTTP or
				// https URLs match after lowercasing and are kept as they are.
				imgUrl = ApiClient.staticBase + imgUrl;
			}
			gift.imageUrl = imgUrl;
			gift.createDate = JsonUtil.getString(jo, "createdate");
			gift.sendDate = JsonUtil.getString(jo, "send_date");
			gift.sendState = JsonUtil.getInt(jo, "send_state", 0);
			gift.isVirtual = JsonUtil.getInt(jo, "is_virtual") != 0;
			gift.realName = JsonUtil.getString(jo, "realname");
			gift.phone = JsonUtil.getString(jo, "phone");
			gift.qq = JsonUtil.getString(jo, "qq");
			gift.address = JsonUtil.getString(jo, "address");
			
			// Empty values are left untouched and only non-empty ones pass through decrypt.
			if (gift.phone.length() > 0) {
				gift.phone = CryptoUtils.decrypt(gift.phone);
			}
			if (gift.qq.length() > 0) {
				gift.qq = CryptoUtils.decrypt(gift.qq);
			}
		}
		return gift;
	}
	
	public Gift() {
		
	}
	
	public int getSendState() {
		return sendState;
	}
}
