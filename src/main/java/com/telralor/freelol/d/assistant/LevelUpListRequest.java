/*
 * Lists level-up products, optionally filtered by startDuanwei, server and region and sorted by
 * the sort type fixed at construction. getParams turns the filter fields into request parameters,
 * parseResponse turns each returned item into a Product.BuyProduct with parseProduct, and the
 * products are read back through getCount, getItem or getProducts. parseProduct is static so
 * LevelUpDetailRequest reuses it for a single product.
 */
package com.telralor.freelol.d.assistant;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.data.sale.BaseRequest;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelUpListRequest extends BaseRequest {

	/**
	 * Filled by parseResponse and emptied only by clearItems; getProducts hands out this same
	 * list, not a copy.
	 */
	private ArrayList<Product.BuyProduct> products = new ArrayList<Product.BuyProduct>();
	
	private String sortType;

    /**
     * Start as empty strings, which getParams treats as no filter, until the setters change them.
     */
    String startDuanwei;
    String server;
    String region;
	
	public LevelUpListRequest(String sortType) {
		startDuanwei = "";
		server = "";
		region = "";
		this.sortType = sortType;
	}
	
	public ArrayList<Product.BuyProduct> getProducts() {
		return products;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	/**
	 * Has no range check, so a position outside 0 to getCount() - 1 throws
	 * IndexOutOfBoundsException from the list.
	 */
	@Override
	public Object getItem(int position) {
		return products.get(position);
	}
	
	public void setStartDuanwei(String duanwei) {
		this.startDuanwei = duanwei;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setRegion(String region) {
		this.region = region;
	}
	
	/**
	 * Returns false only when the status check fails; new products are appended to those already
	 * held.
	 */
	@Override
	public boolean parseResponse(String content) {

		try {
			JSONObject jo = new JSONObject(content);
			if (!AppUtils.parseStatusOk(jo, content)) {
				return false;
			}
			JSONArray ja = jo.getJSONArray("items");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject it = (JSONObject) ja.get(i);
				
				Product.BuyProduct product = parseProduct(it);
				if (null != product) {
					products.add(product);
				}
			}
	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return true;
	}

	/**
	 * Always returns a new product, never null; missing string fields become empty strings,
	 * apply_count becomes 0 and enabled is true only when is_allow_use_jinbi is non-zero.
	 */
	public static Product.BuyProduct parseProduct(JSONObject data) {
		Product.BuyProduct product = new Product.BuyProduct();
		product.productNo = JsonUtil.getString(data, "productno", "");
		product.subtitle = JsonUtil.getString(data, "title", "");
		product.uuid = JsonUtil.getString(data, "uuid", "");
		product.nickname = JsonUtil.getString(data, "nickname", "");
		product.sellerPurchaseCredit = JsonUtil.getString(data, "buyer_purchase_credit", "");
		product.sellerHonorCredit = JsonUtil.getString(data, "buyer_honor_credit", "");
		product.productId = JsonUtil.getString(data, "role_name", "");
		product.server = JsonUtil.getString(data, "server", "");
		product.region = JsonUtil.getString(data, "region", "");
		product.startDuanwei = JsonUtil.getString(data, "start_duanwei", "");
		product.targetDuanwei = JsonUtil.getString(data, "target_duanwei", "");
		product.enabled = JsonUtil.getInt(data, "is_allow_use_jinbi") != 0;
		product.bfType = JsonUtil.getInt(data, "bf_type");
		product.purchaseCredit = JsonUtil.getString(data, "purchase_credit", "");
		product.bfPurchaseCredit = JsonUtil.getString(data, "honor_credit", "");
		product.title = JsonUtil.getString(data, "bf_purchase_credit", "");
		product.maxAuthDuanwei = JsonUtil.getString(data, "bf_honor_credit", "");
		product.finishTime = JsonUtil.getString(data, "finish_time", "");
		product.maxQtyPerDay = JsonUtil.getInt(data, "apply_count", 0);
		product.additionInfo = JsonUtil.getString(data, "addition_info", "");
		product.createDate = JsonUtil.getString(data, "createdate", "");
		return product;
	}
	
	@Override
	protected void clearItems() {
		products.clear();
	}

	@Override
	protected String buildUrl() {
		return String.format("%s/mall/index.php/freelol/get_need_levelup_product_list", ApiClient.apiHttpsBase);
	}

	@Override
	protected List<NameValuePair> getParams() {
		// A fresh list is built on each call and only set filters are added; for example with
		// startDuanwei empty, server S, region 全部 and sort type 2, only server=S and sorttype=2
		// are sent.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// "全部" means no filter, so the parameter is left out
		if(this.startDuanwei.length() > 0 && !this.startDuanwei.equals("全部"))
		{
			params.add(new BasicNameValuePair("start_duanwei", this.startDuanwei));
		}

		if(this.server.length() > 0 && !this.server.equals("全部"))
		{
			params.add(new BasicNameValuePair("server", this.server));
		}

		if(this.region.length() > 0 && !this.region.equals("全部"))
		{
			params.add(new BasicNameValuePair("region", this.region));
		}
		
		// Only sortType is checked for null, since the constructor may receive null while the
		// other filters always start as empty strings.
		if (null != sortType && sortType.length() > 0) {
			params.add(new BasicNameValuePair("sorttype", this.sortType));
		}
			
		return params;
	}

	@Override
	protected int getMethod() {
		return 0;
	}

	/**
	 * Returns whatever the settings manager reports at the moment of the call, so the answer
	 * changes with the login state.
	 */
	@Override
	protected boolean needsLogin() {
		return GameApp.getSettingsManager(null).isLoggedIn();
	}

}
