/*
 * Fetches recommended sellers for a game and sale type. loadRecommended builds the request and
 * attaches a SellerCallback. That callback routes the response body back into parseSellers, which
 * turns the JSON items into PersonalShopInfo entries for the caller's listener.
 */
package com.telralor.freelol.network.seller;

import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerList {
	private static SellerList instance = null;

	public static interface SellerListener {
		boolean isActive();
		void onResult(boolean success, ArrayList<PersonalShopInfo> shops);
	}

	private SellerList() {
	}

	/**
	 * The shared instance is created on the first call and reused by every later call.
	 */
	public static SellerList getInstance() {
		if (instance == null) {
			instance = new SellerList();
		}
		return instance;
	}

	private String recommendSellerUrl() {
		return String.format("%s/mall/index.php/shop/list_recommend_seller",
				ApiClient.apiHttpsBase);
	}

	public void loadRecommended(String game, GameCategory.SaleType saleType, SellerListener listener) {
		HttpRequest request = new HttpRequest(recommendSellerUrl(), false, 0);
		request.addParam("game", game);
		// Only SaleType_DD sends type 1; every other sale type, including null, sends 0.
		if (saleType == GameCategory.SaleType.SaleType_DD) {
			request.addParam("type", "1");
		} else {
			request.addParam("type", "0");
		}
		request.setListener(new SellerCallback(this, listener));
		request.send();
	}

	/**
	 * Returns true only when the status check passes and the items array is read without a
	 * JSONException. Sellers are appended to output, so after an exception output may already hold
	 * some entries.
	 */
	final boolean parseSellers(String body, ArrayList<PersonalShopInfo> output) {
		boolean ok = false;
		try {
			JSONObject json = new JSONObject(body);
			ok = AppUtils.parseStatusOk(json, body);
			if (ok) {
				JSONArray list = json.getJSONArray("items");
				for (int i = 0; i < list.length(); i++) {
					PersonalShopInfo shop = parseSeller((JSONObject) list.get(i));
					if (shop != null) {
						output.add(shop);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ok = false;
		}
		return ok;
	}

	/**
	 * An entry without a non-empty seller_uuid yields null and is skipped by the caller. Other
	 * missing fields become empty strings.
	 */
	private PersonalShopInfo parseSeller(JSONObject obj) {
		String uuid = JsonUtil.getString(obj, "seller_uuid", "");
		if (uuid.length() == 0) return null;
		PersonalShopInfo shop = new PersonalShopInfo();
		shop.sellerUuid = uuid;
		shop.webname = JsonUtil.getString(obj, "webname", "");
		shop.credit = JsonUtil.getString(obj, "credit", "");
		shop.orderSuccess = JsonUtil.getString(obj, "order_success", "");
		shop.orderCancel = JsonUtil.getString(obj, "order_cancel", "");
		return shop;
	}
}
