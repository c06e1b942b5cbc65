/*
 * Loads the product list for publishing and overlays the caller's own saved settings on it. load
 * first fetches the caller's own products through PublishListListener. onMyProductsLoaded parses
 * them into itemsByPid and only then hands off to the base class load. parseResponse reads the
 * list's items array into one ProductGroup, and parseGroups copies saved values onto products with
 * a matching pid and enables them. Because the base load runs even when the first request fails,
 * the list still appears, just without saved settings.
 */
package com.telralor.freelol.ui.main.Assistants;

import com.telralor.freelol.data.sale.BaseRequest;
import com.telralor.freelol.data.sale.GoodsListObserver;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 发布代练商品列表及雇主已设置的代练商品信息

public class PublishHelpOtherList extends BaseRequest {

	/**
	 * True only when the own-products response has auto_to_paodan equal to 1. It is not updated
	 * when productno comes back empty.
	 */
	boolean autoToPaodan;
	/**
	 * Saved settings keyed by pid. It stays null until an own-products response with a non-empty
	 * productno and an items array is parsed, and once it exists parseGroups switches to merging.
	 */
	HashMap<String, PublishProductItem> itemsByPid;

	private GoodsListObserver loader = null;
	private ArrayList<ProductGroup> groups = new ArrayList<ProductGroup>();
	/**
	 * Stays -1 until read from the own-products response, where -1 is also the default for a
	 * missing key.
	 */
	int maxQtyPerDay = -1;
	public String productNo = ""; // 雇主当前代练中的商品编号. 空字符表示雇主尚未设置过代练商品
	/**
	 * Remembered by load so it can be passed on to the base load after the first request returns.
	 */
	private boolean showMine = false;

	/**
	 * Counts groups, not products. Each parsed items array adds at most one group.
	 */
	@Override
	public int getCount() {
		return groups.size();
	}

	public String getProductNo() {
		return productNo;
	}

	public boolean isAutoToPaodan() {
		return autoToPaodan;
	}

	public int getMaxQtyPerDay() {
		return maxQtyPerDay;
	}

	@Override
	public Object getItem(int index) {
		return groups.get(index);
	}

	public ProductGroup getGroup(int section) {
		return this.groups.get(section);
	}

	@Override
	protected void clearItems() {
		groups.clear();
	}

	/**
	 * Only names whose flag is true are read, which here means just the items array, and a missing
	 * key is skipped rather than treated as an error. A JSONException is printed and true is still
	 * returned.
	 */
	@Override
	public boolean parseResponse(String content) {
		JSONObject obj;
		try {
			obj = new JSONObject(content);

			String[] names = { "items" };
			boolean[] parseFlags = { true, false, false };
			for (int i = 0; i < names.length; i++) {
				if (!parseFlags[i]) {
					continue;
				}

				Object jObj = obj.opt(names[i]);
				if (null == jObj) {
					continue;
				}

				parseGroups(names[i], (JSONArray) jObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Does not call the base load directly. That call waits until the own-products request
	 * finishes, so itemsByPid is ready before the list is parsed.
	 */
	@Override
	public void load(boolean showMine) {
		this.showMine = showMine;

		loadMyProducts();
	}

	/**
	 * An empty array adds no group. Each entry starts from server values with defaults: bfType -1,
	 * disabled, zero counts and empty addition info. When itemsByPid exists, a saved match
	 * overwrites credits, counts, type, addition info and finish times, and enables the entry. An
	 * unsaved entry whose enable field is not 1 is dropped. Without itemsByPid every entry is
	 * kept, disabled.
	 */
	private void parseGroups(String name, JSONArray array) throws JSONException {
		if (array.length() == 0) {
			return;
		}

		ProductGroup group = new ProductGroup();
		for (int i = 0; i < array.length(); i++) {

			JSONObject typeObj = (JSONObject) array.get(i);

			String itemName = JsonUtil.getString(typeObj, "name", "");
			String pid = JsonUtil.getString(typeObj, "", "");
			PublishProductItem item = new PublishProductItem();
			item.group = JsonUtil.getString(typeObj, "group", "");
			item.name = itemName;
			item.pid = pid;
			item.honorCredit = JsonUtil.getInt(typeObj, "honor_credit", 0);
			item.bfHonorCredit = JsonUtil.getInt(typeObj, "bf_honor_credit", 0);
			item.content = JsonUtil.getString(typeObj, "content", "");
			item.icon = JsonUtil.getString(typeObj, "icon", "");
			item.bfType = -1;
			item.enabled = false;
			item.unfinishCount = 0;
			item.stock = 0;
			item.additionInfo = "";
            item.finishTime = JsonUtil.getInt(typeObj, "finish_time", 7 * 24);
            item.bfFinishTime = JsonUtil.getInt(typeObj, "bf_finish_time", 7 * 24);

			if (itemsByPid != null) {
				PublishProductItem hasItem = itemsByPid.get(pid);
				if (hasItem != null) {
					item.enabled = true;
					item.bfType = hasItem.bfType;
					item.honorCredit = hasItem.honorCredit;
					item.bfHonorCredit = hasItem.bfHonorCredit;
					item.unfinishCount = hasItem.unfinishCount;
					item.stock = hasItem.stock;
					item.additionInfo = hasItem.additionInfo;
                    item.finishTime = hasItem.finishTime;
                    item.bfFinishTime = hasItem.bfFinishTime;
				} else {
					// enable defaults to 1, so entries without the key stay listed. Example:
					// enable 0 with no saved pid is skipped, while enable 0 with a saved pid was
					// already kept and enabled above.
					boolean enable = (JsonUtil.getInt(typeObj, "enable", 1) == 1);
					if (!enable) {
						continue;
					}
				}
			}

			// Label and detail are filled only when the game found through GameDataManager reports
			// extra info; otherwise they stay null.
			if (GameDataManager.getInstance().findGame("").hasExtraInfo()) {
				item.label = JsonUtil.getString(typeObj, "", "");
				item.detail = JsonUtil.getString(typeObj, "", "");
			}

			group.addProduct(item);
		}
		// All entries of one array go into a single group, whose name is never set here.
		groups.add(group);
	}

	@Override
	protected String buildUrl() {
		String url = String.format("%s/mall/index.php/freelol/get_publish_helpother_duanwei_info", ApiClient.apiHttpsBase);
		return url;
	}

	@Override
	protected List<NameValuePair> getParams() {
		return null;
	}

	/**
	 * Holds products in insertion order. Only the enclosing class can add to it, because
	 * addProduct is private.
	 */
	public class ProductGroup {
		public String name = "";
		private ArrayList<PublishProductItem> products = new ArrayList<PublishProductItem>();

		public int getProductCount() {
			return products.size();
		}

		public PublishProductItem getProduct(int pos) {
			return products.get(pos);
		}

		private void addProduct(PublishProductItem item) {
			products.add(item);
		}

	}

	/**
	 * Used both for list entries built in parseGroups and for saved settings in itemsByPid. For
	 * saved settings only pid, stock, the credits, unfinishCount, bfType, additionInfo and the
	 * finish times are filled.
	 */
	public class PublishProductItem {
		public String group;
		public String name;
		public String pid;
		public int honorCredit;
		public int extraCredit;
		public int bfHonorCredit;
		public int subtotal;
		public String content;
		public String icon;
		public int unfinishCount;
		public int stock;
		public String label;
		public String detail;
		public boolean enabled;
		public int bfType;
		public String additionInfo;
		public int finishTime;
		public int bfFinishTime;
	}

	@Override
	protected int getMethod() {
		return 0;
	}

	protected boolean isPaged() {
		return false;
	}

	/**
	 * Sends the own-products request. Its result comes back through PublishListListener to
	 * onMyProductsLoaded.
	 */
	private void loadMyProducts() {
		String url = String.format("%s/mall/index.php/freelol/get_my_publish_helpother_product",
				ApiClient.apiHttpsBase);
		HttpRequest httpRequest = new HttpRequest(url, true, 0);
		httpRequest.setListener(new PublishListListener(this));
		httpRequest.send();
	}

	/**
	 * Data from an earlier load can remain. productNo is re-read on every successful response, but
	 * itemsByPid is replaced only when a non-empty productno arrives with an items array.
	 */
	final void onMyProductsLoaded(boolean success, String data) {
		if (success) {
			parseMyProducts(success, data);
		}

		super.load(showMine);
	}

	/**
	 * Reads productno first. If it is empty, parsing stops, so maxQtyPerDay and autoToPaodan keep
	 * their earlier values. Otherwise it reads those limits and builds itemsByPid from items,
	 * where a later duplicate pid replaces an earlier one.
	 */
	private void parseMyProducts(boolean success, String data) {
		JSONObject jObj;
		try {
			jObj = new JSONObject(data);

			productNo = JsonUtil.getString(jObj, "productno", "");
			if (productNo.length() == 0) {
				return;
			}

			maxQtyPerDay = JsonUtil.getInt(jObj, "max_qty_per_day", -1);
			autoToPaodan = JsonUtil.getInt(jObj, "auto_to_paodan", 0) == 1;

			Object itemsObj = jObj.opt("items");
			if (itemsObj == null) {
				return;
			}

			itemsByPid = new HashMap<String, PublishProductItem>();
			JSONArray jArray = (JSONArray) itemsObj;
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject subObj = (JSONObject) jArray.get(i);

				PublishProductItem item = new PublishProductItem();
				item.pid = JsonUtil.getString(subObj, "pid", "");
				item.stock = JsonUtil.getInt(subObj, "stock");
				item.honorCredit = JsonUtil.getInt(subObj, "honor_credit");
				item.bfHonorCredit = JsonUtil.getInt(subObj, "bf_honor_credit");
				item.unfinishCount = JsonUtil.getInt(subObj, "unfinish_cnt");
				item.bfType = JsonUtil.getInt(subObj, "bf_type", -1);
				item.additionInfo = JsonUtil.getString(subObj, "addition_info");
                item.finishTime = JsonUtil.getInt(subObj, "finish_time", 7 * 24);
                item.bfFinishTime = JsonUtil.getInt(subObj, "bf_finish_time", 7 * 24);
				itemsByPid.put(item.pid, item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
