/*
 * Requests the coupons that can be claimed today and keeps them for indexed access. It supplies
 * BaseRequest's hooks: the URL, no parameters, method 1 and a login requirement. parseResponse
 * appends each parsed Coupon, and clearItems empties the list.
 */
package com.telralor.freelol.prize.luckydraw;

import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.data.sale.BaseRequest;
import com.telralor.freelol.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponList extends BaseRequest {

	private ArrayList<Coupon> coupons = new ArrayList<Coupon>();

	@Override
	public Object getItem(int idx) {
		return getCoupon(idx);
	}

	@Override
	protected void clearItems() {
		coupons.clear();
	}

	/**
	 * Appends without clearing first, so coupons build up until clearItems runs. On a
	 * JSONException, coupons parsed before the error stay in the list.
	 */
	@Override
	public boolean parseResponse(String body) {
		boolean ok = false;
		try {
			JSONObject json = new JSONObject(body);
			ok = AppUtils.parseStatusOk(json, body);
			if (ok) {
				JSONArray items = json.getJSONArray("items");
				for (int i = 0; i < items.length(); i++) {
					// Entries without a coupon_id come back null and are dropped, so indexes count
					// only the kept coupons.
					Coupon c = Coupon.parse((JSONObject) items.get(i));
					if (c != null) {
						coupons.add(c);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ok = false;
		}
		return ok;
	}

	@Override
	protected String buildUrl() {
		return String.format("%s/mall/index.php/Coupon/list_claim_cupons_today",
				ApiClient.apiHttpsBase);
	}

	@Override
	protected List<NameValuePair> getParams() {
		return null;
	}

	@Override
	protected int getMethod() {
		return 1;
	}

	@Override
	protected boolean needsLogin() {
		return true;
	}

	@Override
	public int getCount() {
		return coupons == null ? 0 : coupons.size();
	}

	/**
	 * A negative index, or one at or beyond getCount, returns null instead of throwing.
	 */
	public Coupon getCoupon(int idx) {
		if (idx < 0 || idx >= getCount()) return null;
		return coupons.get(idx);
	}
}
