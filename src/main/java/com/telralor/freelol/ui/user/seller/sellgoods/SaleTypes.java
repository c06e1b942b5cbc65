/*
 * Integer codes for a product's sale type, with their display labels. getTypeName returns an empty
 * string for TYPE_NONE or any unknown code.
 */
package com.telralor.freelol.ui.user.seller.sellgoods;

/**
 * 特价商品的类型.
 */
public class SaleTypes {

	/** 不是特价商品 */
	public static final int TYPE_NONE = 0;

	/** 一元专区 */
	public static final int TYPE_YUAN_ZONE = 1;

	/** 特价商品 */
	public static final int TYPE_SPECIAL_PRICE = 2;

	public static String getTypeName(int type) {
		switch (type) {
			case TYPE_YUAN_ZONE:
				return "1元专区";

			case TYPE_SPECIAL_PRICE:
				return "特价商品";
		}
		return "";
	}
}
