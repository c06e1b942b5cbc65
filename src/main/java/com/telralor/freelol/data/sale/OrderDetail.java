/*
 * Holds one of the seller's own products. fromJson fills each field from the entry and uses a
 * default when a key is missing. The dditems array becomes a list of custom equip slots, which
 * screens read through getItemCount and getSlot.
 */
package com.telralor.freelol.data.sale;

import com.telralor.freelol.config.GameCategory.SaleType;
import com.telralor.freelol.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One of the seller's own products, as the product list (product/my_list) answers it. Keys follow
 * the goods list's item keys (SaleItemParser) where the field is the same.
 */
public class OrderDetail {
    /**
     * Required: when it is empty, fromJson returns null instead of an object.
     */
    public String dbNo = "";
    public String gameCode = "";
    public String gameName = "";
    /**
     * The category as a number, 0 when missing.
     */
    public int categoryKey;
    public SaleType saleType = SaleType.SaleType_Normal;
    /** 0 and 2 are the states in which the seller may put the product back on sale. */
    public int state;
    public int tradeType;
    public String title = "";
    public String taocanTitle = "";
    /**
     * Price, quantity, stock and deposits are kept as text, as the answer gives them.
     */
    public String price = "0";
    public String unitQty = "1";
    public String unitName = "";
    public String stock = "0";
    public String depositNoStock = "0";
    public String depositComplete = "0";
    public String campName = "";
    public String zhiyeName = "";
    public String server = "";
    public String region = "";
    public String publishDate = "";
    public String startSellTime = "";
    public String endSellTime = "";
    public String completeTime = "";
    public String promise = "";
    public String require = "";
    /** DD products: 0 shows content, otherwise the item list (as the order's ddtype and dditems). */
    public int mode;
    public String content = "";
    /**
     * Filled only by fromJson; it is empty when the entry has no dditems.
     */
    final List<SaleItem.CustomEquipItem.CustomEquipSlot> slots = new ArrayList<SaleItem.CustomEquipItem.CustomEquipSlot>();

    /** Null when the entry has no product number. */
    public static OrderDetail fromJson(JSONObject json) {
        OrderDetail d = new OrderDetail();
        d.dbNo = JsonUtil.getString(json, "dbno", "");
        // Callers must skip the null this returns for an entry without "dbno".
        if (d.dbNo.length() == 0) {
            return null;
        }
        d.gameCode = JsonUtil.getString(json, "game", "");
        d.gameName = JsonUtil.getString(json, "game_name", "");
        d.categoryKey = JsonUtil.getInt(json, "category", 0);
        // A missing sale_type falls back to Normal's ordinal, which is then passed through
        // fromCode.
        d.saleType = SaleType.fromCode(JsonUtil.getInt(json, "sale_type", SaleType.SaleType_Normal.ordinal()));
        d.state = JsonUtil.getInt(json, "state", 0);
        d.tradeType = JsonUtil.getInt(json, "trade_type", 0);
        d.title = JsonUtil.getString(json, "title", "");
        d.taocanTitle = JsonUtil.getString(json, "taocan_title", "");
        d.price = JsonUtil.getString(json, "unit_price", "0");
        d.unitQty = JsonUtil.getString(json, "unit_qty", "1");
        d.unitName = JsonUtil.getString(json, "unit_name", "");
        d.stock = JsonUtil.getString(json, "stock", "0");
        d.depositNoStock = JsonUtil.getString(json, "deposit_nostock", "0");
        d.depositComplete = JsonUtil.getString(json, "deposit_complete", "0");
        d.campName = JsonUtil.getString(json, "seller_zhenying", "");
        d.zhiyeName = JsonUtil.getString(json, "seller_zhiye", "");
        d.server = JsonUtil.getString(json, "seller_server", "");
        d.region = JsonUtil.getString(json, "seller_region", "");
        d.publishDate = JsonUtil.getString(json, "createdate", "");
        // Sale hours default to "08:00" and "21:59" when the entry gives none.
        d.startSellTime = JsonUtil.getString(json, "sale_starttime", "08:00");
        d.endSellTime = JsonUtil.getString(json, "sale_endtime", "21:59");
        d.completeTime = JsonUtil.getString(json, "complete_time", "");
        d.promise = JsonUtil.getString(json, "promise", "");
        d.require = JsonUtil.getString(json, "require", "");
        // Defaults to 0, the content mode.
        d.mode = JsonUtil.getInt(json, "ddtype", 0);
        d.content = JsonUtil.getString(json, "content", "");
        JSONArray items = json.optJSONArray("dditems");
        // When "dditems" is missing or not an array, no slots are added.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // optJSONObject returns null for a non-object element, and that element is skipped.
            if (item == null) continue;
            // The slot's fields stand for hours (price), yuan (attribute) and the minimum quantity (server).
            SaleItem.CustomEquipItem.CustomEquipSlot slot = new SaleItem.CustomEquipItem.CustomEquipSlot();
            slot.slotTitle = JsonUtil.getString(item, "pid_title", "");
            slot.price = JsonUtil.getString(item, "dd_end_time", "");
            slot.attribute = JsonUtil.getString(item, "price", "");
            slot.server = JsonUtil.getString(item, "buy_qty", "");
            slot.unitQtyText = JsonUtil.getString(item, "unit_name", "");
            // Only a value of exactly 1 counts as multi-quantity; 0, missing or any other number
            // is false.
            slot.multiQty = JsonUtil.getInt(item, "is_multi_qty", 0) == 1;
            d.slots.add(slot);
        }
        return d;
    }

    public int getItemCount() {
        // 0 for products with no slots.
        return slots.size();
    }

    public SaleItem.CustomEquipItem.CustomEquipSlot getSlot(int index) {
        // An index at or past the end gives null; a negative index still throws from
        // ArrayList.get.
        return index < slots.size() ? slots.get(index) : null;
    }

    public String getCompleteTime() {
        return completeTime;
    }
}
