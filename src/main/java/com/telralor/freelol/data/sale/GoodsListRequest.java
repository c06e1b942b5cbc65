/*
 * Loads a category's goods page by page. BaseRequest drives the paging, the loading flag and the
 * observer, and this class supplies the parameters and the parsing. The game, category and
 * saleType fields come from setCategory; without it, they stay at their empty or Normal defaults.
 */
package com.telralor.freelol.data.sale;

import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.util.AppUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods of one category on sale: GET product/list_products with the game, the category, the
 * sort, the optional price bounds and the role's camp, server and region; the answer's items are
 * read by SaleItemParser.fillFromJson.
 */
public class GoodsListRequest extends BaseRequest {
    /**
     * Pages are appended here; BaseRequest clears the list when a load starts from the first page.
     */
    private final ArrayList<SaleItem> items = new ArrayList<SaleItem>();
    /**
     * Fixed for the life of the request and sent as its number.
     */
    private final int sort;
    /**
     * Empty bounds are still sent as empty low_price and high_price parameters.
     */
    private String lowPrice = "";
    private String highPrice = "";

    public GoodsListRequest(int sort) {
        this.sort = sort;
    }

    /** The price filter: "" for no bound. */
    public void setPriceRange(String low, String high) {
        this.lowPrice = low;
        this.highPrice = high;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    protected void clearItems() {
        items.clear();
    }

    @Override
    public boolean parseResponse(String content) {
        try {
            JSONObject json = new JSONObject(content);
            // A bad status returns false without touching the list, and BaseRequest then reads the
            // answer's "msg".
            if (!AppUtils.parseStatusOk(json, content)) {
                return false;
            }
            JSONArray list = json.optJSONArray("items");
            // A missing "items" array counts as a successful empty page.
            for (int i = 0; list != null && i < list.length(); i++) {
                // Throws if an element is not an object; the method then returns false, but items
                // added before it stay in the list.
                JSONObject jsonItem = list.getJSONObject(i);
                // The category's sale type picks the class for every item: DD gives EquipmentItem,
                // and any other type gives GoldenItem.
                SaleItem item = saleType == GameCategory.SaleType.SaleType_DD
                        ? new SaleItem.EquipmentItem() : new SaleItem.GoldenItem();
                item.saleType = saleType;
                // category is BaseRequest's static field, which holds the category last set on any
                // list request.
                SaleItemParser.fillFromJson(jsonItem, game, category, item);
                items.add(item);
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    protected String buildUrl() {
        return String.format("%s/mall/index.php/product/list_products", ApiClient.apiHttpsBase);
    }

    @Override
    protected List<NameValuePair> getParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("game", game));
        params.add(new BasicNameValuePair("category", category));
        params.add(new BasicNameValuePair("sort", String.valueOf(sort)));
        params.add(new BasicNameValuePair("low_price", lowPrice));
        params.add(new BasicNameValuePair("high_price", highPrice));
        // The seller filters are sent only after setRoleDetail has been given a role.
        if (roleInfo != null) {
            params.add(new BasicNameValuePair("seller_zhenying", roleInfo.camp));
            params.add(new BasicNameValuePair("seller_server", roleInfo.server));
            params.add(new BasicNameValuePair("seller_region", roleInfo.region));
        }
        return params;
    }

    @Override
    protected int getMethod() {
        // Overrides BaseRequest's POST default, so load calls getWithType.
        return METHOD_GET;
    }
}
