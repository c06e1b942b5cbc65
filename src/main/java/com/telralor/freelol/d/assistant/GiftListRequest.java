/*
 * Requests the signed-in user's gift list and keeps the parsed Gift objects for indexed access
 * through getCount, getItem and getGift. Callers add the state filter with setState before
 * sending; parseResponse turns each returned item into a Gift and skips items that parseGift
 * rejects.
 */
package com.telralor.freelol.d.assistant;

import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.data.sale.BaseRequest;
import com.telralor.freelol.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftListRequest extends BaseRequest {

	public static final int STATE_ALL = -1;
	public static final int STATE_UNSENT = 0;
	public static final int STATE_SENT = 1;

	/**
	 * Created on the first addParam call and null until then, so getParams returns null when no
	 * filter was set.
	 */
	ArrayList<NameValuePair> params;

    private ArrayList<Gift> gifts = new ArrayList<Gift>();

    @Override
    public Object getItem(int position) {
        return getGift(position);
    }

	@Override
	protected void clearItems() {
		gifts.clear();
	}

	/**
	 * Appends to gifts rather than replacing them, so results from earlier responses stay until
	 * clearItems runs; gifts parsed before a JSONException also stay, while the method then
	 * returns false.
	 */
	@Override
	public boolean parseResponse(String content) {
		boolean success = false;
		try {
			JSONObject jo = new JSONObject(content);
			if (AppUtils.parseStatusOk(jo, content)) {
				JSONArray ja = jo.getJSONArray("items");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject it = (JSONObject) ja.get(i);
					
					Gift gift = Gift.parseGift(it);
					if (null != gift) {
                        this.gifts.add(gift);
					}
				}
				
				success = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		return success;
	}

	private void addParam(String key, String value){
		
		if (null == params) {
			params = new ArrayList<NameValuePair>();
		}
		
		params.add(new BasicNameValuePair(key, value));
	}
	
	/**
	 * Each call adds another state pair, so calling it twice sends two state values;
	 * setState(STATE_ALL) sends -1.
	 */
	public void setState(int state) {
		addParam("state", "" + state);
	}
	
	public void setFilter(String duanwei) {
	}

	@Override
	protected String buildUrl() {
		return String.format("%s/mall/index.php/freelol/list_my_gift", ApiClient.apiHttpsBase);
	}

	@Override
	protected List<NameValuePair> getParams() {
		return this.params;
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
        return this.gifts == null ? 0 : this.gifts.size();
    }

    public Gift getGift(int index) {
        if (index >= 0 && index < getCount()) {
            return this.gifts.get(index);
        }
        return null;
    }
}
