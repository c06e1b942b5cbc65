/*
 * Handles the reply to the last-deliver-order poll by parsing the JSON and reading the pay time of
 * the first item. When that time sorts after the service's lastOrderTime, it stores the time and
 * posts the delivery notification. It reads the service's stopped flag, so replies that arrive
 * after shutdown are dropped.
 */
package com.telralor.freelol.Service;

import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeliverOrderCallback implements ApiClient.StringCallback {
	
	final OrderDeliverHintService service;
	
	DeliverOrderCallback(OrderDeliverHintService service) {
		this.service = service;
	}
	
	@Override
	public void onSuccess(String strContent) {
		if (!service.stopped) {
			JSONObject json;
			try {
				json = new JSONObject(strContent);
				if (AppUtils.parseStatusOk(json, null)) { 
					JSONArray jsonItems = json.getJSONArray("items");
					int count = jsonItems.length();
					for (int i = 0; i < count; ++i) {
						if (i >= 1){ // 只处理一条数据.
							break;
						}
						
						JSONObject jsonOrder = jsonItems.getJSONObject(i);
						String orderPaytime = JsonUtil.getString(jsonOrder, "order_paytime");
						// This is a plain string comparison, and lastOrderTime starts empty, so
						// the first non-empty pay time seen after start always notifies; later
						// orders notify only when their time sorts higher.
						if (orderPaytime.compareTo(service.lastOrderTime) > 0) {
							service.lastOrderTime = orderPaytime;
							service.showDeliverNotification();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Errors are ignored, and the next scheduled poll simply tries again.
	 */
	@Override
	public void onError(int code, String strMsg) {
		
	}
}
