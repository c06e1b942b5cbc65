/*
 * Holds one assistant order as parsed from a server JSON object: its state, the credit amounts,
 * the account and contact fields, and the assistants attached to it. fromJson copies each field
 * through JsonUtil and then builds the assistant list from the assistant_users array. getUserCount
 * and getRangeText are read-only values derived for display.
 */
package com.telralor.freelol.ui.main.Assistants;

import java.util.ArrayList;

import com.telralor.freelol.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssistantOrder {

	/**
	 * Values stored in state. STATE_NEW is passed as the fallback when the state is read from
	 * JSON.
	 */
	public final static int STATE_NEW = (0);
	public final static int STATE_APPLYING = (1);
	public final static int STATE_FINISHED = (2);
	public final static int STATE_CANCELED = (3);

	public String productNo;
	public int state;
	public int applyCount;

	public String roleName;
	public String server;
	public String region;
	public String levelFrom;
	public String levelTo;
	public int bfType;
	public int purchaseCredit;
	public int bfPurchaseCredit;
	public int depositPurchaseCredit;
	
	public String account;
	public String password;
	public String qq;
	public String phone;

	public String finishTime;
	public String additionInfo;
	public String createDate;

	/**
	 * Stays null until at least one assistant entry parses, so readers must handle null;
	 * getUserCount returns 0 in that case.
	 */
	public ArrayList<AssistantUser> assistantUsers;

	/**
	 * Set from is_allow_use_jinbi, where any non-zero integer counts as true.
	 */
	public boolean isAllowUseJinbi = false;

	public int getUserCount() {
		return this.assistantUsers == null ? 0 : this.assistantUsers.size();
	}

	/**
	 * Builds an order from a JSON object. A JSONException stops filling at the failing step and is
	 * only printed, so the returned order keeps the fields set before that step and Java defaults
	 * for the rest.
	 */
	public static AssistantOrder fromJson(JSONObject jsonObject) {
		AssistantOrder ret = new AssistantOrder();

		try {
			ret.productNo = JsonUtil.getString(jsonObject, "productno");
			ret.state = JsonUtil.getInt(jsonObject, "state", STATE_NEW);
			ret.applyCount = JsonUtil.getInt(jsonObject, "apply_count");

			ret.roleName = JsonUtil.getString(jsonObject, "role_name");
			ret.server = JsonUtil.getString(jsonObject, "server");
			ret.region = JsonUtil.getString(jsonObject, "region");
			ret.levelFrom = JsonUtil.getString(jsonObject, "");
			ret.levelTo = JsonUtil.getString(jsonObject, "");
			ret.bfType = JsonUtil.getInt(jsonObject, "bf_type");
			ret.purchaseCredit = JsonUtil.getInt(jsonObject, "purchase_credit");
			ret.bfPurchaseCredit= JsonUtil.getInt(jsonObject, "bf_purchase_credit");
			ret.depositPurchaseCredit = JsonUtil.getInt(jsonObject, "deposit_purchase_credit");

			ret.account = JsonUtil.getString(jsonObject, "account");
			ret.password = JsonUtil.getString(jsonObject, "password");

			ret.qq = JsonUtil.getString(jsonObject, "qq");
			ret.phone= JsonUtil.getString(jsonObject, "phone");

			ret.finishTime = JsonUtil.getString(jsonObject, "finish_time", "");
			ret.additionInfo = JsonUtil.getString(jsonObject, "addition_info");
			ret.createDate = JsonUtil.getString(jsonObject, "createdate");
			ret.isAllowUseJinbi = (JsonUtil.getInt(jsonObject, "is_allow_use_jinbi") != 0);

			// opt returns null for a missing key, which leaves assistantUsers null; a present
			// value is cast to JSONArray.
			Object objArray = jsonObject.opt("assistant_users");
			if (objArray != null) {
				JSONArray array = (JSONArray) objArray;
				final int size = array.length();

				for (int i = 0; i < size; ++i) {
					AssistantUser assistantUser = AssistantUser.fromJson((JSONObject) array.get(i));
					// Entries for which AssistantUser.fromJson returns null are dropped, and the
					// list is created when the first entry is kept. For example, three entries
					// with a null result for the middle one give a list of two.
					if (assistantUser != null) {
						if (ret.assistantUsers == null) {
							ret.assistantUsers = new ArrayList<AssistantUser>();
						}
						ret.assistantUsers.add(assistantUser);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Joins the two level strings with an arrow, so "A" and "B" give "A->B"; a null side prints as
	 * "null".
	 */
	public String getRangeText() {
		return this.levelFrom + "->" + this.levelTo;
	}
}
