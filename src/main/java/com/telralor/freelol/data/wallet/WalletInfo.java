/*
 * Requests the user's wallet balance and, when the status check passes, copies the response's
 * top-level fields into a Balance map read through getBalanceInfo, with the string constants as
 * key names.
 */
package com.telralor.freelol.data.wallet;

import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.network.ParamMap;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletInfo extends HttpRequest {

	public static final String TOTAL_BALANCE = "totalbalance";
	public static final String BALANCE = "balance";
	public static final String TRANSIT = "transit";
	public static final String DEPOSIT = "deposit";
	
	public class Balance extends ParamMap {
	}
	
	private Balance balanceInfo;
	
	public WalletInfo() {
	}
	
	/**
	 * A response is reported as successful only when parseBalance also succeeds; transport
	 * failures skip parsing.
	 */
	@Override
	protected void notifyResult(boolean success, String content) {
		if (success) {
			success = parseBalance(content);
		}
		super.notifyResult(success, content);
	}
	
	protected boolean parseBalance(String content) {
		boolean success = false;
		try {
			JSONObject jo = new JSONObject(content);
			if (AppUtils.parseStatusOk(jo, content)) {
				this.balanceInfo = new Balance();
				this.balanceInfo.putAll(jo);
				success = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return success;
	}
	
	/**
	 * Lets already-received content be parsed without sending; returns the given or a new
	 * instance, or null when parsing fails.
	 */
	public static WalletInfo parseInto(WalletInfo result, String content) {
		if (null == result) {
			result = new WalletInfo();
		}
		
		if (!result.parseBalance(content)) {
			result = null;
		}
		return result;
	}
	
	public Balance getBalanceInfo() {
		return balanceInfo;
	}
	

	/**
	 * Sets the wallet URL and method on each call before delegating to the base send.
	 */
	@Override
	public void send() {
		this.setUrl(String.format("%s/mall/index.php/money/get_money2", ApiClient.apiHttpsBase));
		this.setMethod(1);
		super.send();
	}
}
