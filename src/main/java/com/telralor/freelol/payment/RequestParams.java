/*
 * Gathers string request fields and turns them into a JSON object through JsonUtil.toJsonFromMap.
 * The sale number goes under bbno for bid sales and under dbno for all others, and putRequest also
 * adds the seller's uuid as vote_uuid for bids. Putting a key again replaces its earlier value.
 */
package com.telralor.freelol.payment;

import com.telralor.freelol.data.sale.SaleItem;
import com.telralor.freelol.util.JsonUtil;

import java.util.HashMap;

public class RequestParams {
	private HashMap<String, String> values = new HashMap<String, String>();
	/**
	 * Marks keys that were put as integers. values still holds them as strings, and toQueryString
	 * reads only values.
	 */
	private HashMap<String, Integer> intKeys = new HashMap<String, Integer>();

	public void putDbNo(SaleItem.SaleKind saleKind, String dbno) {
		if (saleKind == SaleItem.SaleKind.Bid) {
			put("bbno", dbno);
		} else {
			put("dbno", dbno);
		}
	}
	
	public String getDbNo(SaleItem.SaleKind saleKind) {
		String dbno = "";
		if (saleKind == SaleItem.SaleKind.Bid) {
			dbno = getOrDefault("bbno", "");
		} else {
			dbno = getOrDefault("dbno", "");
		}
		return dbno;
	}

	public void putRequest(SaleItem item) {
		putDbNo(item.kind, item.sourceId);
		if (item.kind == SaleItem.SaleKind.Bid) {
			// The cast requires every item of kind Bid to be a BidItem; any other class throws a
			// ClassCastException.
			SaleItem.BidItem bidItem = (SaleItem.BidItem)item;
			this.put("vote_uuid", bidItem.sellerUuid);
		}
	}
	
	public RequestParams put(String key, String value) {
		this.values.put(key, value);
		return this;
	}
	
	public RequestParams putInt(String key, int value) {
		this.values.put(key, "" + value);
		this.intKeys.put(key, 1);
		return this;
	}

	/**
	 * A key stored with a null value also yields the default.
	 */
	public String getOrDefault(String key, String valueIfNotFound) {
		String value = this.values.get(key);
		return (value != null) ? value : valueIfNotFound; 
	}

	public String toQueryString() {
		return JsonUtil.toJsonFromMap(this.values);
	}
}
