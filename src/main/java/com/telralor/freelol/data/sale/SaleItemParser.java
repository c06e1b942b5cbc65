/*
 * Copies the common listing fields from a JSON object into an existing SaleItem, using a default
 * for each missing key. The item's saleType must already be set before the call, because it
 * decides which deposit key is read.
 */
package com.telralor.freelol.data.sale;

import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.util.JsonUtil;

import org.json.JSONObject;

public class SaleItemParser {
	
	/**
	 * Overwrites fields in place and leaves subclass-only fields untouched.
	 */
	public static void fillFromJson(JSONObject jsonItem,
			String gameCode, String regionCode, SaleItem item) {

		item.gameCode = gameCode;
		item.regionCode = regionCode;

		item.tradeType = JsonUtil.getInt(jsonItem, "trade_type", 0);
		item.sourceId = JsonUtil.getString(jsonItem, "", "");
		item.smallRankFlag = JsonUtil.getString(jsonItem, "ismallrank", "0");
		item.title = JsonUtil.getString(jsonItem, "title", "");
		item.stock = JsonUtil.getString(jsonItem, "stock", "0");
		item.unitPrice = JsonUtil.getString(jsonItem, "unit_price", "0");
		item.unitQty = JsonUtil.getString(jsonItem, "unit_qty", "1");
		item.unitName = JsonUtil.getString(jsonItem, "unit_name", "");
		item.minQty = JsonUtil.getString(jsonItem, "minqty", "1");
		item.orderSuccessText = JsonUtil.getString(jsonItem, "order_success", "");
		item.orderCancelText = JsonUtil.getString(jsonItem, "order_cancel", "");

		item.sellerName = JsonUtil.getString(jsonItem, "seller", "");
		item.sellerUuid = JsonUtil.getString(jsonItem, "seller_uuid", "");
		// Uses the getInt overload without an explicit default, unlike tradeType above.
		item.mallRecommend = JsonUtil.getInt(jsonItem, "mall_recommend");

		item.credit = JsonUtil.getString(jsonItem, "credit", "");
		item.rank = JsonUtil.getString(jsonItem, "rank", "");

		item.sellerCamp = JsonUtil.getString(jsonItem, "seller_zhenying", "");
		item.sellerServer = JsonUtil.getString(jsonItem, "seller_server", "");
		item.sellerRegion = JsonUtil.getString(jsonItem, "seller_region", "");
		
		// For example, a DD item reads deposit_complete, while Normal and CDKey items read
		// deposit_nostock; getDepositDisplay expects the same split.
		if (item.saleType == GameCategory.SaleType.SaleType_DD) {
			item.depositAmount = JsonUtil.getString(jsonItem,
				"deposit_complete", "");
		} else {
			item.depositAmount = JsonUtil.getString(jsonItem,
				"deposit_nostock", "");
		}
		// Read for every sale type.
		item.depositSafeAmount = JsonUtil.getString(jsonItem, "deposit_ddsafe",
			"");

		item.createDate = JsonUtil.getString(jsonItem, "createdate", "");
		item.saleStartTime = JsonUtil.getString(jsonItem, "sale_starttime", "08:00");
		// An 8-character value such as 21:59:30 is cut to its first five characters, 21:59; any
		// other length is kept unchanged.
		if (item.saleStartTime.length() == 8) {
			item.saleStartTime = item.saleStartTime.substring(0, 5);
		}
		item.saleEndTime = JsonUtil.getString(jsonItem, "sale_endtime", "21:59");
		if (item.saleEndTime.length() == 8) {
			item.saleEndTime = item.saleEndTime.substring(0, 5);
		}

		// Any non-zero islimit counts as limited.
		item.limited = JsonUtil.getInt(jsonItem, "islimit", 0) != 0;
		// Uses the two-argument getString, so this field and discountOriginalPrice take that
		// overload's default when the key is missing.
		item.limitQty = JsonUtil.getString(jsonItem, "limit_qty");
		item.discountType = JsonUtil.getInt(jsonItem, "discount_type", 0);
		item.discountOriginalPrice = JsonUtil.getString(jsonItem, "discount_original_price");
	}
}
