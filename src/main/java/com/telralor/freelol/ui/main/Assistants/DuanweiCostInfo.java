/*
 * Loads a cost table over HTTPS and answers lookups on it. loadCostInfo sends a request whose
 * listener, CostInfoCallbackAdapter, hands the body to parseItems. parseItems appends one CostItem
 * per JSON entry and records each distinct group name in order of first appearance. findItem then
 * picks an entry by group and sub-group, preferring a match on server and region as well. items is
 * never cleared here, so each successful parse adds to what is already held.
 */
package com.telralor.freelol.ui.main.Assistants;

import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuanweiCostInfo {

	public class CostItem {
		public String name;
		public String kind;
		public String code;
		public String server;
		public String region;
		public int honorCredit;
		public int purchaseCredit;
		public int bfHonorCredit;
		public int bfPurchaseCredit;
		public String groupName;
		public String subGroup;
		public String icon;
		public int finishTime;
		public int bfFinishTime;
	}

	public interface ResultCallback {
		public boolean canProceed();

		public void onResult(boolean success);
	}

	public DuanweiCostInfo() {
		items = new ArrayList<CostItem>();
		groupNames = new ArrayList<String>();
		nameIndex = new HashMap<String, Integer>();
	}

	public void loadCostInfo(ResultCallback callback) {
		String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/get_duanwei_cost_info";
		HttpRequest httpRequest = new HttpRequest(url, false, 0);

		httpRequest.setListener(new CostInfoCallbackAdapter(this, callback));
		httpRequest.send();
	}

	/**
	 * Set only after a whole response parses without a JSONException, and never reset to false
	 * here.
	 */
	boolean loaded = false;
	ArrayList<CostItem> items;

	boolean parseItems(String content) {

		JSONObject obj;
		// A JSONException on any entry stops the loop and returns false. Entries parsed before it
		// stay in items, and loaded keeps its previous value.
		try {
			obj = new JSONObject(content);

			JSONArray jArray = (JSONArray) obj.opt("items");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject subObj = (JSONObject) jArray.get(i);

				CostItem item = new CostItem();
				item.name = JsonUtil.getString(subObj, "name");
				item.kind = JsonUtil.getString(subObj, "");
				item.groupName = JsonUtil.getString(subObj, "");
				item.subGroup = JsonUtil.getString(subObj, "");
				item.server = JsonUtil.getString(subObj, "server");
				item.region = JsonUtil.getString(subObj, "region");
				item.honorCredit = JsonUtil.getInt(subObj, "honor_credit", 0);
				item.purchaseCredit = JsonUtil.getInt(subObj, "purchase_credit", 0);
				item.bfHonorCredit = JsonUtil.getInt(subObj, "bf_honor_credit", 0);
				item.bfPurchaseCredit = JsonUtil.getInt(subObj, "bf_purchase_credit", 0);
				item.icon = JsonUtil.getString(subObj, "icon", "");
				// Missing finish times default to 7 * 24 = 168.
				item.finishTime = JsonUtil.getInt(subObj, "finish_time", 7 * 24);
				item.bfFinishTime = JsonUtil.getInt(subObj, "bf_finish_time", 7 * 24);

				// Group names are recorded as items arrive, so getGroupNames follows the server's
				// order.
				addGroupName(item.groupName);
				items.add(item);
			}

			loaded = true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	ArrayList<String> groupNames;
	HashMap<String, Integer> nameIndex;

	/**
	 * A linear scan keeps groupNames free of duplicates while preserving first-seen order. For
	 * example, the names A, B, A give [A, B].
	 */
	private void addGroupName(String name) {
		int index = 0;
		for (index = 0; index < groupNames.size(); index++) {
			String item = groupNames.get(index);
			if (item.equals(name)) {
				return;
			}
		}

		groupNames.add(name);
	}

	/**
	 * Works in two passes. The first collects items whose groupName equals game and whose subGroup
	 * equals duanwei, returning null if there are none. The second returns the first candidate
	 * whose server and region both match, and otherwise falls back to the first candidate.
	 * Example: with candidates X (s1, r1) and Y (s2, r2), a request for s2, r2 gives Y and a
	 * request for s3, r1 gives X.
	 */
	public CostItem findItem(String server, String region, String game, String duanwei) {
		int group_size = items.size();
		ArrayList<CostItem> ss = new ArrayList<CostItem>();
		for (int i = 0; i < group_size; i++) {
			CostItem ci = items.get(i);
			if (!ci.groupName.equals(game)) {
				continue;
			}

			if (!ci.subGroup.equals(duanwei)) {
				continue;
			}

			ss.add(ci);
		}

		if (ss.size() == 0) {
			return null;
		}

		for (int i = 0; i < ss.size(); i++) {
			CostItem ci = ss.get(i);
			if (!ci.server.equals(server)) {
				continue;
			}

			if (!ci.region.equals(region)) {
				continue;
			}

			return ci;
		}

		return ss.get(0);
	}

	/**
	 * Returns the live list, not a copy, so callers see later parses and any change they make
	 * alters this object.
	 */
	public ArrayList<String> getGroupNames() {
		return this.groupNames;
	}

}
