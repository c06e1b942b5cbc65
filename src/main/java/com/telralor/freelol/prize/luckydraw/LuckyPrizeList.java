/*
 * Describes a prize-list request run by BaseRequest, with the endpoint and parameters chosen by
 * type. Type 2 posts the game to lucky_prize and needs login; any other type posts userid and game
 * to get_register_prize and needs no login. parseResponse appends the returned prizes and stores
 * remain_count, clearItems empties the list, and reload calls load(true).
 */
package com.telralor.freelol.prize.luckydraw;

import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.data.sale.BaseRequest;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuckyPrizeList  extends BaseRequest{
	private ArrayList<Prize> prizes = new ArrayList<Prize>();
	int type = 2;		// 2 lucky prize, otherwise register prize
	String userId = "";
	String game = "";
	private int remainCount = 0;
	

	@Override
	public Object getItem(int arg0) {
		return getPrize(arg0);
	}
	
	public void reload() {
		this.load(true);
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	public void setUserId(String userId){
		this.userId = userId;
	}
	
	public void setGame(String game){
		this.game = game;
	}

	public String getGame(){
		return game;
	}
	
	public int getRemainCount(){
		return remainCount;
	}

	@Override
	protected void clearItems() {
		prizes.clear();
	}

	@Override
	public boolean parseResponse(String response) {
		boolean ret = false;
		JSONObject jsonObj;

		try {
			jsonObj = new JSONObject(response);
			if (AppUtils.parseStatusOk(jsonObj, response)) {
				int prize_count;

				prize_count = JsonUtil.getInt(jsonObj, "prize_count");
				// A zero or missing prize_count skips "items" entirely, leaving the list empty.
				if (prize_count > 0) {
					JSONArray items = jsonObj
							.getJSONArray("items");
					for (int i = 0; i < items.length(); i++) {
						JSONObject item = (JSONObject) items.get(i);
						Prize prize = Prize.fromJson(item);
						if (prize != null){
							prizes.add(prize);
						}
					}		
				}
				this.remainCount = JsonUtil.getInt(jsonObj, "remain_count");
				ret = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	@Override
	protected String buildUrl() {
		String ret = "";
		if (type == 2){
			ret = String.format("%s/mall/index.php/Prize/lucky_prize",
					ApiClient.apiHttpsBase);
		} else {
			ret = String.format("%s/mall/index.php/Prize/get_register_prize",
					ApiClient.apiHttpsBase);
		}
		return ret;
	}

	@Override
	protected List<NameValuePair> getParams() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		if (type == 2){
			params.add(new BasicNameValuePair("game", game));
		} else {
			params.add(new BasicNameValuePair("userid", userId));
			params.add(new BasicNameValuePair("game", game));
		}
		
		
		return params;
	}

	@Override
	protected int getMethod() {
		return 1;
	}

	@Override
	protected boolean needsLogin() {
		if (type == 2){
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public int getCount() {
		return prizes == null ? 0 : prizes.size();
	}
	
	/**
	 * Returns null for any index outside 0 to count - 1 instead of throwing.
	 */
	public Prize getPrize(int index) {
		if (index >= 0 && index < getCount()) {
			return prizes.get(index);
		} else {
			return null;
		}
	}

}
