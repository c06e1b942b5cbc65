/*
 * Fetches a product list that needs login, filtered by game and category and, optionally, by
 * taocanId, and turns each returned item into an OrderDetail. It plugs into BaseRequest by
 * overriding the URL, parameters, method, login flag and parsing, and it takes game and category
 * from the base class.
 */
package com.telralor.freelol.picture;

import com.telralor.freelol.data.sale.BaseRequest;
import com.telralor.freelol.data.sale.OrderDetail;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListRequest extends BaseRequest {
  /**
   * parseResponse only appends, so emptying the list between requests goes through clearItems.
   */
  ArrayList<OrderDetail> items = new ArrayList<OrderDetail>();
  
  private String taocanId = "";
  
  public void setTaocanId(String taocanId) {
    this.taocanId = taocanId;
  }

  @Override
  protected void clearItems() {
    items.clear();
  }

  @Override
  public boolean parseResponse(String data) {
    try {
      JSONObject json = new JSONObject(data);

      if (!AppUtils.parseStatusOk(json, data)) {
        return false;
      }
      
      JSONArray jlist = json.getJSONArray("items");
      int length = jlist.length();
      for (int i = 0; i < length; ++i) {
        JSONObject item = jlist.getJSONObject(i);
        OrderDetail detail = OrderDetail.fromJson(item);
        if (detail != null) {
          items.add(detail);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return true;
  }

  @Override
  protected String buildUrl() {
    String url = String.format("%s/mall/index.php/product/my_list", ApiClient.apiHttpsBase);
    return url;
  }

  @Override
  protected List<NameValuePair> getParams() {
    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    nameValuePairs.add(new BasicNameValuePair("game", this.game));
    nameValuePairs.add(new BasicNameValuePair("category", this.category));
    // taocan_id is added only when a non-empty value was set.
    if (taocanId.length() > 0) {
      nameValuePairs.add(new BasicNameValuePair("taocan_id", taocanId));
    }
    return nameValuePairs;
  }

  @Override
  protected int getMethod() {
    return 0;
  }

  @Override
  protected boolean needsLogin() {
    return true;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public OrderDetail getItem(int index) {
    return items.get(index);
  }
}
