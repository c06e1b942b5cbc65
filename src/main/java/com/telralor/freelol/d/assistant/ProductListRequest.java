/*
 * Loads a page of sell listings from the mall API by way of BaseRequest. The optional server,
 * region and start rank, and the sort type given to the constructor, are sent only when they are
 * non-empty. parseResponse turns each entry of items into a SellProduct through the static
 * parseProduct, which ProductDetailRequest also uses for its single result. Results build up in
 * products until clearItems empties the list, and getCount and getItem read from it.
 */
package com.telralor.freelol.d.assistant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.d.assistant.Product.SellProduct;
import com.telralor.freelol.data.sale.BaseRequest;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.JsonUtil;

public class ProductListRequest extends BaseRequest {
    /**
     * parseResponse appends to this list, and only clearItems empties it.
     */
    private ArrayList<SellProduct> products = new ArrayList<SellProduct>();
    private String sortType;
    String server = "";
    String region = "";

    String startDuanwei = "";

    /**
     * sortType may be null or empty, and then no sorttype parameter is sent.
     */
    public ProductListRequest(String sortType) {
        this.sortType = sortType;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int i) {
        return products.get(i);
    }

    /**
     * Must not be null, because getParams calls length() on it. An empty string leaves the
     * parameter out.
     */
    public void setServer(String server) {
        this.server = server;
    }

    /**
     * Same rule as setServer: an empty string omits region, and the value must not be null.
     */
    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Same rule as setServer: an empty string omits start_duanwei, and the value must not be null.
     */
    public void setStartDuanwei(String startDuanwei) {
        this.startDuanwei = startDuanwei;
    }

    /**
     * Returns false only for a non-ok status. If items is missing or an entry is not an object,
     * the JSONException is printed. The method then returns true, keeping whatever entries were
     * added before the failure.
     */
    @Override
    public boolean parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (!AppUtils.parseStatusOk(json, response)) {
                return false;
            }
            JSONArray items = json.getJSONArray("items");
            for (int i = 0; i < items.length(); ++i) {
                SellProduct item = parseProduct((JSONObject) items.get(i));
                if (item != null) {
                    this.products.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Builds a SellProduct from one listing object. String fields fall back to empty strings, and
     * the two quantity fields fall back to -1 when absent.
     */
    public static SellProduct parseProduct(JSONObject product) {
        SellProduct product_item = new SellProduct();
        product_item.productNo = JsonUtil.getString(product, "productno", "");
        product_item.productId = JsonUtil.getString(product, "pid", "");
        product_item.title = JsonUtil.getString(product, "title");
        product_item.uuid = JsonUtil.getString(product, "uuid", "");
        product_item.nickname = JsonUtil.getString(product, "nickname", "");
        product_item.bfType = JsonUtil.getInt(product, "bf_type");
        product_item.sellerPurchaseCredit = JsonUtil.getString(product,
                "seller_purchase_credit", "");
        product_item.sellerHonorCredit = JsonUtil.getString(product,
                "seller_honor_credit", "");
        product_item.sellerOrderSuccess = JsonUtil.getInt(product,
                "seller_order_success");

        product_item.maxAuthDuanwei = JsonUtil.getString(product, "max_auth_duanwei", "");
        product_item.server = JsonUtil.getString(product, "server", "");
        product_item.region = JsonUtil.getString(product, "region", "");
        product_item.startDuanwei = JsonUtil.getString(product, "start_duanwei", "");
        product_item.targetDuanwei = JsonUtil.getString(product, "target_duanwei", "");

        // title is read a second time, now with an empty default, and this later value is the one
        // kept.
        product_item.title = JsonUtil.getString(product, "title", "");
        product_item.purchaseCredit = JsonUtil.getString(product,
                "purchase_credit", "");
        product_item.bfPurchaseCredit = JsonUtil
                .getString(product, "bf_purchase_credit", "");

        product_item.finishTime = JsonUtil.getString(product, "finish_time", "");
        product_item.bfFinishTime = JsonUtil.getString(product,
                "bf_finish_time", "");
        product_item.additionInfo = JsonUtil
                .getString(product, "addition_info", "");
        product_item.createDate = JsonUtil.getString(product, "createdate", "");
        product_item.maxQtyPerDay = JsonUtil.getInt(product, "max_qty_per_day", -1);
        product_item.availableQty = JsonUtil.getInt(product, "available_qty", -1);

        return product_item;
    }

    /**
     * Empties the collected list. Without this, another parseResponse would append to the old
     * items.
     */
    @Override
    protected void clearItems() {
        this.products.clear();
    }

    @Override
    protected String buildUrl() {
        return String.format("%s/mall/index.php/freelol/get_assistant_product_list", ApiClient.apiHttpsBase);
    }

    /**
     * For example, server "s1", an empty region, sortType null and startDuanwei "x" produce two
     * parameters, server and start_duanwei, in that order.
     */
    @Override
    protected List<NameValuePair> getParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (server.length() > 0) {
            params.add(new BasicNameValuePair("server", this.server));
        }

        if (region.length() > 0) {
            params.add(new BasicNameValuePair("region", this.region));
        }

        if (sortType != null && sortType.length() > 0) {
            params.add(new BasicNameValuePair("sorttype", sortType));
        }

        if (startDuanwei.length() > 0) {
            params.add(new BasicNameValuePair("start_duanwei", startDuanwei));
        }

        return params;
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected boolean needsLogin() {
        return false;
    }
}
