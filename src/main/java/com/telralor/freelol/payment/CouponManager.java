/*
 * Fetches the coupons usable for one purchase and keeps them for lookup. The caller sets the
 * SaleItem, buy price and listener, then calls requestCoupons. The reply returns through
 * CouponCallback into onResult, which parses it and reports through the listener. The listener
 * hears the outcome only while its isBusy returns true, so a caller that has stopped waiting gets
 * no callback.
 */
package com.telralor.freelol.payment;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.data.sale.SaleItem;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.freelol.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponManager {
	
	public static class Coupon {
		public String couponId;
		public float discount;
	}
	
	public interface CouponListener {
		boolean isBusy();
		void onComplete(boolean success, String msg);
	};
	
	// 属性
	private CouponListener listener;

	/**
	 * Must be set before requestCoupons, which reads its gameCode, regionCode and sourceId.
	 */
	SaleItem request;
	
	float buyPrice = 0.0f;
	/**
	 * Null until the first parse with an ok status, and each such parse replaces it with a new
	 * list.
	 */
	public ArrayList<Coupon> coupons;
	
	public void setListener(CouponListener listener) {
		this.listener = listener;
	}

	public void setBuyPrice(float price) {
		this.buyPrice = price;
	}
	
	public void setRequest(SaleItem saleItem) {
		this.request = saleItem;
	}

	public int getCount() {
		return coupons == null ? 0 : coupons.size();
	}
	
	public Coupon getCoupon(int index) {
		if (index < 0 || index >= getCount()) {
			return null;
		}
		
		return coupons.get(index);
	}
	
	/**
	 * Compares couponId exactly and returns the first match. Returns null if nothing matches,
	 * including when no coupons are loaded.
	 */
	public Coupon findCoupon(String couponId) {
		Coupon coupom = null;

		int count = getCount();
		for(int i = 0; i < count; ++i) {
			coupom = coupons.get(i);
			if (coupom.couponId.equals(couponId)) {
				return coupom;
			}
		}
		
		return null;
	}
	
	final void onFail(String msg) {
		if (listener != null && listener.isBusy()) {
			listener.onComplete(false, msg);
		}
	}
	
	private void onSuccess() {
		if (listener != null && listener.isBusy()) {
			listener.onComplete(true, "");
		}
	}
	
	final void onResult(String results) {
		if (parseCoupons(results) == false) {
			onFail("");
		} else {
			onSuccess();
		}
	}	

	/**
	 * Items whose user_coupon_id is empty are skipped, so three items with one empty id yield two
	 * coupons. If the status is not ok, the old list stays. If "items" is missing, the new empty
	 * list has already replaced the old one and the JSONException makes this return false.
	 */
	boolean parseCoupons(String results) {
		boolean success = false;
		try {
			JSONObject jobj = new JSONObject(results);
			if (AppUtils.parseStatusOk(jobj, results)) {
				this.coupons = new ArrayList<Coupon>();
				
				JSONArray items = jobj.getJSONArray("items");
				for(int i = 0; i < items.length(); ++i) {
					jobj = (JSONObject)items.get(i);
					
					String value = JsonUtil.getString(jobj, "user_coupon_id");
					if (value.length() > 0) {
						Coupon coupon = new Coupon();
						coupon.couponId = value;
						coupon.discount = JsonUtil.getFloat(jobj, "discount_price");
						coupons.add(coupon);
					}
				}
				
				success = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return success;
	}
	
	public void requestCoupons() {
		String url = String.format("%s/mall/index.php/Coupon/get_available_CouponsInfo", ApiClient.apiHttpsBase);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// request must be non-null here, or building the params throws.
		params.add(new BasicNameValuePair("buyprice", NumberUtil.formatPrice(this.buyPrice)));
		params.add(new BasicNameValuePair("game", request.gameCode));
		params.add(new BasicNameValuePair("category", request.regionCode));
		params.add(new BasicNameValuePair("dbno", request.sourceId));
		
		GameApp.getDataManager(null).postForm(url, params, true, new CouponCallback(this));
	}
	
    /**
     * Joins with commas and no spaces; a null element becomes "null" through string concatenation,
     * so {"a", null} gives "a,null".
     */
    public String join(String[] strs) {
        if (strs == null || strs.length == 0) {
            return "";
        }
        StringBuffer result = new StringBuffer();

        for(int i = 0; i < strs.length; i++) {
        	if (i != 0) {
        		result.append(',');
        	}
        	result.append("" + strs[i]);
        }

        return result.toString();
    }
}
