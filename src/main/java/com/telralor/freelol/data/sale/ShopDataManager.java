/*
 * Loads one seller's goods page by page through BaseRequest and parses them into SaleItems. Each
 * item's class and category come from the item itself, not from a GameCategory. Before load,
 * callers set the seller, the game tag and, when needed, a role and the use-my-role switch.
 */
package com.telralor.freelol.data.sale;

import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.seller.PersonalShopInfo;
import com.telralor.freelol.network.user.RoleInfo;
import com.telralor.freelol.util.AppUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A seller's goods for the personal shop: the goods list (product/list_products) of one seller in
 * one game, filtered by the chosen role's server when "use my role" is on. Each item keeps its own
 * category (the answer's "category").
 */
public class ShopDataManager extends BaseRequest {
    /**
     * Pages are appended here; BaseRequest clears the list when a load starts from the first page.
     */
    private final ArrayList<SaleItem> goods = new ArrayList<SaleItem>();
    /**
     * When null, seller_uuid is sent as an empty string.
     */
    private PersonalShopInfo sellerInfo;
    private boolean useMyRole;
    private RoleInfo role;

    public void setSellerInfo(PersonalShopInfo sellerInfo) {
        this.sellerInfo = sellerInfo;
    }

    public void setGameTag(String gameTag) {
        // Sets BaseRequest's game field directly, because this class takes no GameCategory to fill
        // it.
        this.game = gameTag;
    }

    public void setUseMyRole(boolean useMyRole) {
        this.useMyRole = useMyRole;
    }

    public void setRole(RoleInfo role) {
        this.role = role;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    /**
     * Returns the same element as getItem, typed as SaleItem; it throws outside 0 to getCount() -
     * 1.
     */
    public SaleItem getGoodsAt(int index) {
        return goods.get(index);
    }

    @Override
    protected void clearItems() {
        goods.clear();
    }

    @Override
    public boolean parseResponse(String content) {
        try {
            JSONObject json = new JSONObject(content);
            if (!AppUtils.parseStatusOk(json, content)) {
                return false;
            }
            JSONArray list = json.optJSONArray("items");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject jsonItem = list.getJSONObject(i);
                // sale_type 1 gives EquipmentItem; any other value, or a missing one, gives
                // GoldenItem.
                SaleItem item = jsonItem.optInt("sale_type", 0) == 1
                        ? new SaleItem.EquipmentItem() : new SaleItem.GoldenItem();
                // The item's own "category" is used, "" when missing, instead of BaseRequest's
                // shared static category.
                SaleItemParser.fillFromJson(jsonItem, game, jsonItem.optString("category", ""), item);
                goods.add(item);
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
        params.add(new BasicNameValuePair("seller_uuid", sellerInfo == null ? "" : sellerInfo.sellerUuid));
        // The seller filters need both the switch on and a role set; otherwise only game and
        // seller_uuid are sent.
        if (useMyRole && role != null) {
            params.add(new BasicNameValuePair("seller_zhenying", role.camp));
            params.add(new BasicNameValuePair("seller_server", role.server));
            params.add(new BasicNameValuePair("seller_region", role.region));
        }
        return params;
    }

    @Override
    protected int getMethod() {
        // Overrides BaseRequest's POST default, so load calls getWithType.
        return METHOD_GET;
    }
}
