/*
 * Holds the OrderInfo of one order for the context it was built with. getInfo returns whatever
 * setInfo last stored, or null before that, and returns the same object, not a copy.
 */
package com.telralor.freelol.payment;

import android.content.Context;

import com.telralor.freelol.data.sale.SaleItem;
import com.telralor.freelol.roots.ContextHolderBase;

import org.apache.log4j.Logger;

public class PayOrder extends ContextHolderBase {
	static final private Logger LOG = Logger.getLogger(PayOrder.class);

	/**
	 * One priced category within an order; the line total is not stored and has to be worked out
	 * from price, count and discount.
	 */
	public static class OrderItem {
		public String title = ""; //类别名称
		public  float price; // 该类别单价;
		public  int count; //购买数量;
		public  float discount; //折扣
		public boolean selected = false; //选中状态
	}

	public static class OrderInfo {
		public  SaleItem request; //原始请求数据
		public  float totalPrice; //总价
		public  float payable; // 支付方实际需要支付的金额(折扣后价格)
		public  OrderItem[] items; //订单分类数据
		public  String orderNo = ""; //订单号
	}
	
	private OrderInfo info = null;
	
	public PayOrder(Context context) {
		super(context);
	}
	
	public void setInfo(OrderInfo info) {
		this.info = info;
	}
	
	public OrderInfo getInfo() {
		return this.info;
	}
	
}
