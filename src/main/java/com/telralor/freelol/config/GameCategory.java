/*
 * Holds one item category read from a game's JSON config and builds the nested category tree from
 * that JSON. parseCategory fills the fields of one object and, when it has "groups", calls
 * parseGroups. parseGroups wraps each group in a CategoryGroup and parses every entry of its items
 * with parseCategory again. Each category that reaches the end of parseCategory is added to the
 * shared HomeConfig. Most accessors read string flags from the Param or product post maps, so a
 * missing map or key yields the given default.
 */
package com.telralor.freelol.config;

import com.telralor.freelol.network.ParamMap;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.freelol.util.NumberUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏内物品列表配置。
 */

public class GameCategory {
	public static final String SHOW_REQUIRE = "showRequire";	//需求
	public static final String SHOW_PROMISE = "showPromise";
	
	public static final String SHOW_ZB_PLACE = "showZBPlace";	//装备位置
	public static final String SHOW_ZB_LEVEL = "showZBLevel";	//装备等级
	public static final String SHOW_ZB_TYPE = "showZBType";		//装备类型
	public static final String SHOW_ZB_LIMIT = "showZBLimit";	//装备限制
	
	public static final String SHOW_CONTENT = "showContent";
	
	public static final String SHOW_TIANFU = "showTianfu";	//天赋 
	public static final String SHOW_ZHI_YE = "showZhiYe";		//职业 

	/**
	 * Never TYPE_UNKNOWN on a category returned by parseCategory, which rejects such codes.
	 */
	public CategoryType type;
	public String name;
	public String categoryName;
	/**
	 * Parsed from itemCode. parseGroups passes the parent's code down, so nested categories share
	 * the parent's id whenever that code is non-empty.
	 */
	public int categoryId;
	public String groupTitle;
	public SaleType saleType;
	public String title;
	public String prefix;
	public String moduleName;
	public String uiFunc;
	public String uiStyle;
	public String mallFunc;

	/**
	 * Copied from the "Param" object and null when that key is absent; getParam then returns its
	 * default.
	 */
	public ParamMap paramConfig;
	/**
	 * Copied from "InputUI" with its keys sorted, so getInputValue and getInputText index the same
	 * sorted order. It stays null when the key is absent or holds an array.
	 */
	public ParamMap inputConfig;
	/**
	 * This category's entry in the game's product post params, looked up by category name; null
	 * when the game has no such params.
	 */
	public ParamMap extraConfig;

	/**
	 * Null unless the JSON has "taocan"; getTaocanCount treats null as zero.
	 */
	private ArrayList<TaoCan> taocans;

	/**
	 * Created only when parseGroups attaches a non-empty group, so null means no groups.
	 */
	private ArrayList<CategoryGroup> groups;			// 分组
	private boolean visible = true;
	
	public GameCategory() {
		this.title = "";
		this.visible = true;
	}

	private void parseModule(String value) {
		/* 去掉第一个'/'及之前的部分和最后一个'.'之后的扩展名，
		 * 例如 lolpz/action/qianghua.v.tp 会解析成 action/qianghua.v
		 */
		int start = value.indexOf('/') + 1;
		
		// With no '/' the start is 0, and with no '.' the name runs to the end, so "sword" stays
		// "sword".
		int length = value.lastIndexOf('.');
		if (length == -1)
			this.moduleName = value.substring(start);
		else
			this.moduleName = value.substring(start, length);
	}

	public int getGroupCount() {
		int count = (this.groups == null) ? 0 : this.groups.size();
		return count;
	}
	
	public CategoryGroup getGroup(int id) {
		int count = getGroupCount();
		if (id < 0 || id >= count)
			return null;
		
		return this.groups.get(id);
	}

	/**
	 * Builds one CategoryGroup per JSON object, with the array position as its index. A group is
	 * attached to parentCategory only if at least one of its items parsed. With a null parent
	 * nothing is attached, but parsed items still reach homeConfig.
	 */
	public static void parseGroups(GameSettings game, HomeConfig homeConfig, GameCategory parentCategory,
								   JSONArray groups, String itemCode) {
		String itemName = (parentCategory == null) ? "" : parentCategory.categoryName;

		try {
			for (int idx = 0; idx < groups.length(); idx++) {
				JSONObject jsonUnit = (JSONObject)groups.get(idx);
				CategoryGroup unit = new CategoryGroup(parentCategory, idx);
				unit.title = JsonUtil.getString(jsonUnit, "title");
				unit.subtitle = JsonUtil.getString(jsonUnit, "subtitle");

				Object itemsRaw = jsonUnit.opt("items");
				if (itemsRaw == null) {
					return ;
				}
				JSONArray items = (JSONArray) itemsRaw;
				int size = items.length();

				for (int itemIdx = 0; itemIdx < size; ++itemIdx) {
					JSONObject jsonCategory = (JSONObject) items.get(itemIdx);
					// Entries with an unknown category_type or a JSON error come back null and are
					// left out of the group.
					GameCategory category = parseCategory(game, homeConfig, 
														  jsonCategory, itemName, itemCode);

					if (null != category) {
						unit.addItem(category);
					}
				}

				if (parentCategory != null && unit.getItemCount() > 0) {
					if (parentCategory.groups == null) {
						parentCategory.groups = new ArrayList<CategoryGroup>();
					}
					parentCategory.groups.add(unit);
				}
			}
		} catch (JSONException e) {
			// On a JSONException, groups already attached stay and the remaining groups are not
			// read.
			AppUtils.printFormatted("[dev]parse json group error, game : %s, category : %s", 
									game.getDisplayName(), itemName == null ? "" : itemName);
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for an unknown category_type or a JSONException. Otherwise it returns the
	 * filled category, already added to homeConfig under its category name.
	 */
	public static GameCategory parseCategory(GameSettings game, HomeConfig homeConfig, 
											 JSONObject categoryItem, String groupName, String itemCode) {
		GameCategory category = null;
		String itemName = "";
		try {
			// A missing category_type defaults to 0, which fromCode places in row 0, the normal
			// type.
			CategoryType type = CategoryType.fromCode(JsonUtil.getInt(categoryItem, "category_type", CategoryType.TYPE_NORMAL));
			if (type.typeIndex == CategoryType.TYPE_UNKNOWN)
				return null;
			itemName = JsonUtil.getString(categoryItem, "category");
			// An empty code takes the category name. For example, itemCode "" with category "1203"
			// makes "1203" the code used for categoryId and passed to nested groups.
			if (itemCode.equals(""))
				itemCode = itemName;
			
			category = new GameCategory();
			category.type = type;
			category.name = homeConfig.name;
			category.categoryName = itemName;
			category.categoryId = NumberUtil.parseInt(itemCode);
			category.groupTitle = groupName;
			// A missing sale_type defaults to ordinal 0, SaleType_Normal; codes above 4 or below 0
			// give SaleType_Unkonwn.
			category.saleType = SaleType.fromCode(JsonUtil.getInt(categoryItem, "sale_type", SaleType.SaleType_Normal.ordinal()));
			category.title = JsonUtil.getString(categoryItem, "title");
			category.prefix = JsonUtil.getString(categoryItem, "prefix");
			if (category.saleType == SaleType.SaleType_DD && category.prefix.length() == 0) {
				category.prefix = "代练";
			}

			category.parseModule(JsonUtil.getString(categoryItem, "image"));
			category.uiFunc = JsonUtil.getString(categoryItem, "UI_func");
			category.mallFunc = JsonUtil.getString(categoryItem, "Mall_func");
			category.uiStyle = JsonUtil.getString(categoryItem, "UIStyle");
			
			Object objParams = categoryItem.opt("Param");
			if (objParams != null) {
				JSONObject jsonParams = (JSONObject) objParams;
				category.paramConfig = new ParamMap();
				category.paramConfig.putAll(jsonParams);
			}
			
			Object objCwxx = categoryItem.opt("InputUI");
			if (objCwxx != null && !objCwxx.getClass().equals(JSONArray.class)) {// 为数组时跳过
				JSONObject jsonCwxx = (JSONObject) objCwxx;
				category.inputConfig = new ParamMap();
				category.inputConfig.putAll(jsonCwxx);
				category.inputConfig.sortKeys();
			}
			
			GameSettings.ProductPostMap productParams = game.getProductPostParams();
			if (productParams != null)
				category.extraConfig = productParams.get(itemName);

			// Nested groups get this category as parent and the possibly replaced itemCode.
			Object obj = categoryItem.opt("groups");
			if (obj != null) {
				JSONArray jsonGroups = (JSONArray) obj;
				GameCategory.parseGroups(game, homeConfig, category, jsonGroups, itemCode);
			}
			
			obj = categoryItem.opt("taocan");
			if (obj != null) {
				category.taocans = new ArrayList<TaoCan>();
				JSONArray jsonTaoCan = (JSONArray) obj;
				for (int i = 0; i < jsonTaoCan.length(); i++) {
					JSONObject jsonTaoCanUnit = (JSONObject) jsonTaoCan.get(i);
					
					TaoCan taocan = new TaoCan();
					taocan.taocanId = JsonUtil.getString(jsonTaoCanUnit, "taocan_id");
					taocan.taocanTitle = JsonUtil.getString(jsonTaoCanUnit, "taocan_title");
					category.taocans.add(taocan);
				}
			}
			
			// Runs after nested groups are parsed, so children are added to homeConfig before
			// their parent.
			homeConfig.addEntry(itemName, category);
		} catch (JSONException e) {
			// The partly filled category is dropped, while nested categories added before the
			// failure stay in homeConfig.
			AppUtils.printFormatted("[dev]parse json group error, game : %s, category : %s", 
					        		game.getDisplayName(), itemName == null ? "" : itemName);
			e.printStackTrace();
			category = null;
		}
		
		return category;
	}
	
	/**
	 * The first matching check wins. For example, uiFunc "DDSearchList" with uiStyle "List2X"
	 * gives 2, not 3. dd_taocan "1" yields 6 only when no earlier check matches, and 0 comes back
	 * when none do.
	 */
	public int getUiKind() {
		if (uiFunc.indexOf("DDSearch") != -1) {
			return 2;
		} else if (uiFunc.equals("JBSelectItem") || uiFunc.equals("DDSelectItem")) {
			return 1;
		} else if (uiStyle.indexOf("List2X") != -1 || uiStyle.indexOf("List3X") != -1) {
			return 3;
		} else if (uiFunc.equals("JBCustomSelect")) {
			return 4;
		} else if (uiFunc.equals("ModelMatch")) {
			return 5;
		} else if (getParam("dd_taocan", "0").equals("1")) {
			return 6;
		}
		
		return 0;
	}
	
	public String getParam(String key, String def) {
		if (paramConfig != null) {
			return paramConfig.get(key, def);
		} else {
			return def;
		}
	}
	
	/** 从配置中获取输入框key值 */
	public String getInputValue(int index) {
		if (inputConfig == null) {
			return "";
		} else {
			return inputConfig.getKey(index);
		}
	}
	
	/** 从配置中获取输入框显示文字 */
	public String getInputText(int index) {
		if (inputConfig == null) {
			return "";
		} else {
			return inputConfig.getValue(index, "");
		}
	}
	
	/** 
	 * 获取输入框数量
	 */
	public int getInputCount() {
		return inputConfig == null ? 0 : inputConfig.size();
	}

	public String getExtraValue(String key, String def) {
		if (extraConfig != null) {
			return extraConfig.get(key, def);
		} else {
			return def;
		}
	}

	/** 获取前缀文字 */
	public String getPrefix() {
		return this.prefix;
	}

	public boolean isDDSearch() {
		return uiFunc.indexOf("DDSearch") != -1;
	}

	public boolean isDdTaocan() {
		return getParam("dd_taocan", "0").equals("1");
	}
	public int getTaocanCount() {
		return taocans == null ? 0 : taocans.size();
	}
	
	public TaoCan getTaocan(int index) {
		// Null when there are no taocans or the index is at or past the end.
		if (taocans == null || index >= this.taocans.size()) {
			return null;
		}
		
		return taocans.get(index);
	}

	public boolean isDD() {
		return this.saleType == SaleType.SaleType_DD;
	}

	public boolean isMultiQty() {
		return NumberUtil.parseInt(getParam("is_multi_qty", "0")) != 0;
	}

	/**
	 * True when dd_suite_mode is missing or "0", and false for any other value such as "1".
	 */
	public boolean isSuiteMode() {
		return getParam("dd_suite_mode", "0").equals("0");
	}

	/**
	 * A missing key or "-1" means no limit and gives Integer.MAX_VALUE.
	 */
	public int getMaxBuyQty() {
		int maxBuyQty = NumberUtil.parseInt(getParam("max_buy_qty", "-1"));
		return maxBuyQty == -1 ? Integer.MAX_VALUE : maxBuyQty;
	}

	public boolean hasMarkupRegion() {
		String region = getParam("have_markup_region", "0");
		return region.equals("1");
	}

	public String getUnitName() {
		String unit = getParam("unit_name", "");
		return unit;
	}

	/**
	 * Falls back from unit_name2 to unit_name, and to "" when both are missing.
	 */
	public String getDisplayUnit() {
		String unit = getParam("unit_name2", "");
		if (unit.equals("") == true) {
			unit = getUnitName();
		}
		
		return unit;
	}

	public String getMeasureQty() {
		String qty = getParam("measure_qty", "1");
		return qty;
	}

	public boolean isUnknownType() {
		return this.type.typeIndex == CategoryType.TYPE_UNKNOWN;
	}

	public boolean isSpecialType() {
		return this.type.typeIndex == CategoryType.TYPE_SPECIAL;
	}

	public boolean isPromoType() {
		return this.type.typeIndex == CategoryType.TYPE_PROMO;
	}

	public boolean isGiftType() {
		return this.type.typeIndex == CategoryType.TYPE_GIFT;
	}

	public boolean isAccountType() {
		return this.type.typeIndex == CategoryType.TYPE_ACCOUNT;
	}

	public boolean isServiceType() {
		return this.type.typeIndex == CategoryType.TYPE_SERVICE;
	}

	public CategoryType getType() {
		return this.type;
	}

	public boolean isEditStock() {
		String editStock = getParam("edit_stock", "1");
		return editStock.equals("1");
	}

	/**
	 * The extra config overrides Param: an extra lock_title of "1" gives false even when Param
	 * says "0". With neither set, the default "0" gives true.
	 */
	public boolean isTitleUnlocked() {
		String unlock = getExtraValue("lock_title", null);
		if (unlock == null) {
			unlock = getParam("lock_title", "0");
		}
		return unlock.equals("0");
	}

	/**
	 * Only the extra config is read here, so a Param lock_qty has no effect and a missing key
	 * means unlocked.
	 */
	public boolean isQtyUnlocked() {
		String qty = getExtraValue("lock_qty", "0");
		return qty.equals("0");
	}

	/** A category the config marks new ("is_new" in Param) gets the "New" tip on the game home. */
	public boolean isNew() {
		return getParam("is_new", "0").equals("1");
	}

	public boolean isShowPicture(){
		String isShow = getParam("showPicture", "");
		return isShow.equals("1");
	}

	/**
	 * Capped at 9; a missing key gives 1.
	 */
	public int getMaxPictureCount(){
		String picCount = getParam("maxPictureCount", "1");
		int pCount = NumberUtil.parseInt(picCount);
		return pCount<=9?pCount:9;
	}

	public static class TaoCan {
		public String taocanId = "";
		public String taocanTitle = "";
	}

	/**
	 * fromCode maps 0 to 4 onto the first five constants in declaration order, matching their
	 * ordinals, and anything else to SaleType_Unkonwn.
	 */
	public enum SaleType {
		SaleType_Normal,		// 普通出售
		SaleType_DD,			// 代练
		SaleType_CDKey,			// CD key
		SaleType_Acc,			// 帐号
		SaleType_ModelMatch,
		SaleType_Unkonwn;		// 未知

		public static SaleType fromCode(int code) {
			switch (code) {
			case 0:
				return SaleType_Normal;
			case 1:
				return SaleType_DD;
			case 2:
				return SaleType_CDKey;
			case 3:
				return SaleType_Acc;
			case 4:
				return SaleType_ModelMatch;
			default:
				return SaleType_Unkonwn;
			}
		}
	}
}
