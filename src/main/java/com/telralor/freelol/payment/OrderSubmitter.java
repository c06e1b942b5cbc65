/*
 * Posts an order form to a fixed url and reports the order number it gets back. submit takes the
 * form fields from the listener, and the reply arrives through SubmitCallback. parseResponse
 * stores either the order number or the server's msg text, and onResult passes the result to the
 * listener's onComplete.
 */
package com.telralor.freelol.payment;

import android.content.Context;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.JsonUtil;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSubmitter {
	private Context context;
	private String url = "";
	private String orderNo = "";
	private String message = "";
	private OrderListener listener;

	public interface OrderListener {
		public List<NameValuePair> getParams();
		public void onComplete(boolean success, String orderNo, String msg);
	}
	
	public OrderSubmitter(Context context, String url) {
		this.context = context;
		this.url = url;
	}
	
	/**
	 * @param listener the listener to set
	 */
	public void setListener(OrderListener listener) {
		this.listener = listener;
	}

	public String getOrderNo() {
		return orderNo;
	}
	
	/**
	 * Failures always report an empty order number, even when an earlier request stored one.
	 */
	final void onFail(String msg) {
		if (listener != null) {
			listener.onComplete(false, "", msg);
		}
	}
	
	private void onSuccess() {
		if (listener != null) {
			listener.onComplete(true, orderNo, "");
		}
	}
	
	final void onResult(String results) {
		if (parseResponse(results) == false) {
			onFail(message);
		} else {
			onSuccess();
		}
	}

	/**
	 * Success needs both an ok status and a non-empty orderno. An ok reply without one fails with
	 * the message still empty from submit.
	 */
	boolean parseResponse(String results) {
		boolean success = false;
		try {
			JSONObject json = new JSONObject(results);
			if (!AppUtils.parseStatusOk(json, results)) {
				this.message = JsonUtil.getString(json, "msg", "");
			} else {
				String value = JsonUtil.getString(json, "orderno", "");
				if (value.length() > 0) {
					this.orderNo = value;
					success = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return success;
	}
	
	public void submit() {
		// A null or empty url fails at once with an empty message, and nothing is sent.
		if (url == null || url.equals("")) {
			onFail("");
			return;
		}
		
		// Clearing message first means a failure never reports the text from an earlier request.
		// The listener must be set before this, since getParams is called on it.
		this.message = "";
		GameApp.getDataManager(context).postForm(url, listener.getParams(), true, new SubmitCallback(this));
	}
}
