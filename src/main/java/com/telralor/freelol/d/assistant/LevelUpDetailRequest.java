/*
 * Fetches the detail of one level-up product, chosen by the number given to setProductNo, and
 * parses the detail object of the response with LevelUpListRequest.parseProduct.
 */
package com.telralor.freelol.d.assistant;

import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.data.sale.BaseRequest;
import com.telralor.freelol.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelUpDetailRequest extends BaseRequest {

	String productNo;

    public Product.BuyProduct detail;
	
	public void setProductNo(String productNo) {
		this.productNo = productNo;
	}
	
	/**
	 * Returns false only when the status check fails; otherwise detail is taken from the detail
	 * object of the response.
	 */
	@Override
	public boolean parseResponse(String content) {

		try {
			JSONObject jo = new JSONObject(content);
			if (!AppUtils.parseStatusOk(jo, content)) {
				return false;
			}
			JSONObject ja = (JSONObject) jo.get("detail");
			detail = LevelUpListRequest.parseProduct(ja);
	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	@Override
	protected void clearItems() {
		detail = null;
	}

	@Override
	protected String buildUrl() {
		return String.format("%s/mall/index.php/freelol/get_need_levelup_product_detail", ApiClient.apiHttpsBase);
	}

	/**
	 * Builds a new list on every call holding only productno, so setProductNo must run before the
	 * request is sent.
	 */
	@Override
	protected List<NameValuePair> getParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
	
		params.add(new BasicNameValuePair("productno", productNo));
		
		return params;
	}

	@Override
	protected int getMethod() {
		return 0;
	}

	@Override
	protected boolean needsLogin() {
		return false;
	}

	/**
	 * Reports one item once detail is set and none otherwise; getItem returns detail for any
	 * position.
	 */
	@Override
	public int getCount() {
		return detail == null ? 0 : 1;
	}

	@Override
	public Object getItem(int position) {
		return detail;
	}

}
