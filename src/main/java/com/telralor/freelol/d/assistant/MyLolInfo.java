/*
 * Requests the user's game account info and, when the status check passes, keeps the response's
 * top-level fields in a Detail map read through getDetail, with the string constants as key names.
 */
package com.telralor.freelol.d.assistant;

import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.network.ParamMap;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLolInfo extends HttpRequest {

	public static final String HONOR_CREDIT = "honor_credit";
	public static final String PURCHASE_CREDIT = "purchase_credit";
	public static final String MAX_AUTH_DUANWEI = "max_auth_duanwei";
	
	public class Detail extends ParamMap {
	}
	
	private Detail detail;
	
	public MyLolInfo() {
	}
	
	/**
	 * Parses only when the transport succeeded, and a parse failure turns success false before the
	 * base notifyResult runs.
	 */
	@Override
	protected void notifyResult(boolean success, String content) {
		if (success) {
			success = parseDetail(content);
		}
		super.notifyResult(success, content);
	}
	
	/**
	 * On failure detail keeps its previous value; it is replaced only after a good status.
	 */
	protected boolean parseDetail(String content) {
		boolean success = false;
		try {
			JSONObject jo = new JSONObject(content);
			if (AppUtils.parseStatusOk(jo, content)) {
				this.detail = new Detail();
				this.detail.putAll(jo);
				success = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return success;
	}
	
	/**
	 * Parses into the given instance or a new one, returning null when parsing fails, even if an
	 * instance was passed.
	 */
	public static MyLolInfo parseInto(MyLolInfo result, String content) {
		if (null == result) {
			result = new MyLolInfo();
		}
		
		if (!result.parseDetail(content)) {
			result = null;
		}
		return result;
	}
	
	public Detail getDetail() {
		return detail;
	}
		

	@Override
	public void send() {
		this.setUrl(String.format("%s/mall/index.php/freelol/get_my_lol_info", ApiClient.apiHttpsBase));
		this.setMethod(1);
		super.send();
	}
	
}
