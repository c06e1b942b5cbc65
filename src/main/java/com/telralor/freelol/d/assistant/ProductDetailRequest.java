/*
 * Fetches the detail of one sell listing from the mall API through the BaseRequest template.
 * setQuery stores four query values, getParams sends them, and parseResponse reuses
 * ProductListRequest.parseProduct on the detail object. The result is exposed both as the product
 * field and through getCount and getItem as a list of at most one item.
 */
package com.telralor.freelol.d.assistant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.d.assistant.Product.SellProduct;
import com.telralor.freelol.data.sale.BaseRequest;
import com.telralor.freelol.util.AppUtils;

public class ProductDetailRequest extends BaseRequest {
    public SellProduct product;
    String productNo;
    String productId;
    String server;
    String region;

    /**
     * Call this before the request is sent. getParams adds all four keys every time, even when a
     * value is null.
     */
    public void setQuery(String productNo, String productId, String server, String region) {
        this.productNo = productNo;
        this.productId = productId;
        this.server = server;
        this.region = region;
    }

    /**
     * A non-ok status returns false and leaves product untouched. If detail is missing or is not
     * an object, the JSONException is printed, product keeps its previous value, and the method
     * still returns true.
     */
    @Override
    public boolean parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (!AppUtils.parseStatusOk(json, response)) {
                return false;
            }
            product = ProductListRequest.parseProduct((JSONObject) json
                    .get("detail"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void clearItems() {
        product = null;
    }

    @Override
    protected String buildUrl() {
        return String.format("%s/mall/index.php/freelol/get_assistant_product_detail", ApiClient.apiHttpsBase);
    }

    @Override
    protected List<NameValuePair> getParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("productno", productNo));
        params.add(new BasicNameValuePair("pid", productId));
        params.add(new BasicNameValuePair("server", server));
        params.add(new BasicNameValuePair("region", region));

        return params;
    }

    /**
     * Returns the same code as ProductListRequest.getMethod.
     */
    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected boolean needsLogin() {
        return false;
    }

    @Override
    public int getCount() {
        return product == null ? 0 : 1;
    }

    /**
     * The index is ignored because there is at most one item.
     */
    @Override
    public Object getItem(int i) {
        return product;
    }
}
