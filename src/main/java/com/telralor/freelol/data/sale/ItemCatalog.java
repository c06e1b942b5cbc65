/*
 * Loads a game's sale catalog as a list of categories, each holding items parsed from a JSON
 * response. When a category code is set, setLoading first fetches a list of allowed item codes
 * over HTTPS. CatalogCallback hands that result to onLoaded, which fills the names and codes maps
 * and only then continues the base loading. parseResponse reads up to three category groups: the
 * first always, the others only when the default role's camp matches. parseCategory drops items
 * whose code is missing from the codes map once that map exists.
 */
package com.telralor.freelol.data.sale;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.network.user.RoleInfo.RoleDetail;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.config.GameSettings;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemCatalog extends BaseRequest {

	/**
	 * A titled group of catalog items, tagged with the group key it was parsed from; only
	 * parseCategory fills it.
	 */
	public class Category {
		public String description = "";
		private String type;
		private String title;
		private ArrayList<CatalogItem> items;
		
		public Category() {
			items = new ArrayList<ItemCatalog.CatalogItem>();
		}
		
		public String getTitle() {
			return this.title;
		}
		
		public int getItemCount() {
			return this.items.size();
		}
		
		public CatalogItem getItem(int index) {
			return this.items.get(index);
		}
		
		private void addItem(CatalogItem item) {
			this.items.add(item);
		}
	}

	public class CatalogItem {
		public String group;
		public String name;
		public String code;
		public String content;
		public String icon;
		public int price;
		public int stock;
	}
	
	/**
	 * Filled by parseResponse and emptied by clearItems; getCount, getItem and getCategory index
	 * straight into it.
	 */
	private ArrayList<Category> categories = new ArrayList<ItemCatalog.Category>();
	/**
	 * Item names from the code-list response, each mapped to 1; stays null until parseItemKeys
	 * receives a body that contains ditems.
	 */
	HashMap<String, Integer> names;
	/**
	 * Like names but keyed by item code; once non-null it is the filter parseCategory applies, and
	 * later loads reuse it until a new code list replaces it.
	 */
	HashMap<String, Integer> codes;
	public String category = "";
	/**
	 * Saved by setLoading so that onLoaded can pass the same flag to the base class after the code
	 * list has arrived.
	 */
	private boolean loading = false;
	private GoodsListObserver loader;

	@Override
	public int getCount() {
		return categories.size();
	}
	
	public void setCategory(String name) {
		this.category = name;
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}
	
	public Category getCategory(int index) {
		return categories.get(index);
	}

	@Override
	public void clearItems() {
		this.categories.clear();
	}

	@Override
	public boolean parseResponse(String content) {
		try {
			JSONObject responseJSON = new JSONObject(content);
			// categoryKeys and visibles are parallel arrays: group i is read only when visibles[i]
			// is true, so the first group is always read and at most one of the other two is
			// switched on by the role's camp.
			String[] categoryKeys = new String[]{"",
					"",
					""};
			boolean[] visibles = new boolean[]{true, false, false};
			// Without a default role, or without a camp, only the first group is parsed.
			RoleDetail roleDetail = GameApp.getDeviceManager(null).findDefaultRole(game, (Integer) null);
			if (roleDetail != null && roleDetail.camp != null && roleDetail.game.equals("")) {
				if (roleDetail.camp.equals("")) {
					visibles[1] = true;
				} else if (roleDetail.camp.equals("")) {
					visibles[2] = true;
				}
			}
			
			for (int i = 0; i < categoryKeys.length; i++) {
				if (visibles[i]) {
					// opt returns null for a missing key, so an absent group is skipped rather
					// than raising an exception.
					Object cat = responseJSON.opt(categoryKeys[i]);
					if (cat != null) {
						JSONArray jsonarr = (JSONArray) cat;
						this.parseCategory(categoryKeys[i], jsonarr);
					}
				}
			}
		} catch (JSONException e) {
			// A malformed body is only logged; categories added before the failure stay in the
			// list.
			e.printStackTrace();
		}

		// Reports success even after a JSONException.
		return true;
	}
	
	@Override
	public void setLoading(boolean loading) {
		this.loading = loading;
		if (this.category.length() > 0) {
			this.requestItems();
		} else {
			super.setLoading(loading);
		}
	}
	
	/**
	 * Adds one Category per element of jsonArr, tagged with categoryType. A category without a
	 * ditems array throws JSONException, which stops parsing of the rest of the response in
	 * parseResponse.
	 */
	private void parseCategory(String categoryType, JSONArray jsonArr) throws JSONException {
		for (int i = 0; i < jsonArr.length(); i++) {
			Category category = new Category();
			JSONObject cat = (JSONObject) jsonArr.get(i);
			category.type = categoryType;
			category.title = JsonUtil.getString(cat, "title", "");
			category.description = JsonUtil.getString(cat, "description", "");
			JSONArray itemsJsonArr = cat.getJSONArray("ditems");
			for (int j = 0; j < itemsJsonArr.length(); j++) {
				JSONObject ditem = (JSONObject) itemsJsonArr.get(j);
				String name = JsonUtil.getString(ditem, "name", "");
				String code = JsonUtil.getString(ditem, "", "");
				// When a code list was loaded, only its codes are kept.
				if (this.codes != null && this.codes.get(code) == null) {
					continue;
				}
				// For example, if codes holds only A and B, an item with code C is skipped; if
				// codes is null, every item is kept.
				CatalogItem item = new CatalogItem();
				item.group = JsonUtil.getString(ditem, "group", "");
				item.name = name;
				item.code = code;
				item.content = JsonUtil.getString(ditem, "content", "");
				item.icon = JsonUtil.getString(ditem, "icon", "");
				GameSettings gameSettings = GameDataManager.getInstance().findGame(game);
				// Price and stock are set only for games with the DuanWei setting; otherwise both
				// stay 0.
				if (gameSettings.isDuanWei()) {
					String dwPriceKey = JsonUtil.getString(ditem, "", "");
					// price and stock take what indexOfName returns for the looked-up keys in the
					// DuanWei settings, not a number parsed from the item.
					item.price = gameSettings.getDuanWei().indexOfName(dwPriceKey);
					String dwShipmentKey = JsonUtil.getString(ditem, "", "");
					item.stock = gameSettings.getDuanWei().indexOfName(dwShipmentKey);
				}
				category.addItem(item);
			}
			// A category is added even when the filter removed all of its items.
			this.categories.add(category);
		}
	}

	@Override
	protected String buildUrl() {
		// Uses the shared category of the base request, not this.category.
		return String.format("%s/game/v100/%s/%s.json",
				ApiClient.staticJsonBase, game, BaseRequest.category);
	}

	@Override
	protected List<NameValuePair> getParams() {
		return null;
	}

	@Override
	protected int getMethod() {
		return 0;
	}

	@Override
	protected boolean needsLogin() {
		return false;
	}

	/**
	 * Posts the category code to the item-list endpoint; onLoaded, reached through
	 * CatalogCallback, then completes the load.
	 */
	private void requestItems() {
		String url = String.format("%s/mall/index.php/custom/get_items_by_dbno", ApiClient.apiHttpsBase);
		HttpRequest request = new HttpRequest(url, true, 0);
		request.addParam("", this.category);
		request.setListener(new CatalogCallback(this));
		request.send();
	}
	
	/**
	 * On failure the previous codes map is left unchanged. Either way super.setLoading runs with
	 * the saved flag, so loading continues even if the code list could not be fetched.
	 */
	final void onLoaded(boolean success, String result) {
		if (success) {
			this.parseItemKeys(success, result);
		}
		super.setLoading(this.loading);
	}
	
	/**
	 * Replaces names and codes with new maps only when the body has a ditems key; a body without
	 * it leaves earlier maps in place. Each entry maps to 1, so duplicate codes collapse into one
	 * key.
	 */
	private void parseItemKeys(boolean success, String content) {
		try {
			JSONObject jsonObj = new JSONObject(content);
			Object items = jsonObj.opt("ditems");
			if (items == null) {
				return;
			}
			names = new HashMap<String, Integer>();
			codes = new HashMap<String, Integer>();
			
			JSONArray itemsJsonArr = (JSONArray) items;
			for (int j = 0; j < itemsJsonArr.length(); j++) {
				JSONObject item = (JSONObject) itemsJsonArr.get(j);
				String name = JsonUtil.getString(item, "name", "");
				String code = JsonUtil.getString(item, "", "");
				names.put(name, 1);
				codes.put(code, 1);
			}
		} catch (JSONException e) {
			// If an exception occurs after the maps were created, they stay partly filled, and
			// parseCategory then keeps only the codes read so far.
			e.printStackTrace();
		}
	}
}
