/*
 * Requests item summaries (title, subtitle, count) for a game category and parses them from the
 * response's items array. The sale type chooses between two list endpoints. Parameters always
 * carry category and game; when a role is known, they also carry the seller's camp, server and
 * region, plus optional filter values.
 */
package com.telralor.freelol.data.sale;

import static com.telralor.freelol.config.GameCategory.SaleType.SaleType_Normal;

import java.util.ArrayList;
import java.util.List;

import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.JsonUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemSummaryCatalog extends BaseRequest {

	/**
	 * One row of the summary list; reached only through the index getters.
	 */
	private class ItemSummary {
		String title;
		String subtitle;
		int count;
	}
	
	private ArrayList<ItemSummary> summaries = new ArrayList<ItemSummary>();

	@Override
	public int getCount() {
		return this.summaries.size();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	public String getTitle(int index) {
		return this.summaries.get(index).title;
	}
	
	public String getSubtitle(int index) {
		return this.summaries.get(index).subtitle;
	}
	
	public int getSummaryCount(int index) {
		return this.summaries.get(index).count;
	}

	@Override
	public void clearItems() {
		this.summaries.clear();
	}

	@Override
	public boolean parseResponse(String content) {
		try {
			JSONObject responseJSON = new JSONObject(content);	
			
			// When the status check fails, the method returns false and leaves summaries
			// unchanged.
			if (!AppUtils.parseStatusOk(responseJSON, content)) {
				return false;
			}
			
			// getJSONArray throws if items is missing, which also leads to false. Summaries added
			// before an error in the loop are kept.
			JSONArray items = responseJSON.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject json = (JSONObject) items.get(i);
				ItemSummary summary = new ItemSummary();
				summary.title = JsonUtil.getString(json, "title", "");
				summary.subtitle = JsonUtil.getString(json, "subtitle", "");
				// A missing count becomes 0.
				summary.count = JsonUtil.getInt(json, "count", 0);
				this.summaries.add(summary);
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public  String buildUrl() {
		// Every sale type other than normal uses the second list endpoint.
		if (saleType == SaleType_Normal) {
			return String.format("%s/mall/index.php/product/jb_list_items",
					ApiClient.apiHttpsBase);
		} else {
			return String.format("%s/mall/index.php/product/dd_list_items",
					ApiClient.apiHttpsBase);
		}
	}

	@Override
	public List<NameValuePair> getParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("category", this.category));
		params.add(new BasicNameValuePair("game", this.game));
		
		// The seller fields are sent only when a role is known; without one, only category and
		// game go out.
		if (roleInfo != null) {
			params.add(new BasicNameValuePair("seller_zhenying",
					roleInfo.camp));
			params.add(new BasicNameValuePair("seller_server",
					roleInfo.server));
			params.add(new BasicNameValuePair("seller_region",
					roleInfo.region));
		}

		// Filters are added last, after the role fields.
		this.addFilterParams(params);

		return params;
	}
	
	/**
	 * Adds up to two role values, each only when its setting reads "1"; does nothing without a
	 * role. Subclasses can override it to change which filters are sent.
	 */
	protected void addFilterParams(List<NameValuePair> params) {
		if (roleInfo != null) {
			boolean showEquipType = getSetting("showZBType", "").equals("1");
			boolean showEquipLevel = getSetting("", "").equals("1");
			
			if (showEquipType) {
				String value = roleInfo.ext2;
				params.add(new BasicNameValuePair("", value));
			}
			if (showEquipLevel) {
				String value = roleInfo.profession;
				params.add(new BasicNameValuePair("", value));
			}
		}
	}
	
	@Override
	public int getMethod() {
		return 0;
	}

	@Override
	public boolean needsLogin() {
		return false;
	}
}
