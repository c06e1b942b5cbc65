/*
 * Holds the details of one payment. The constructor sets every field except pageSize and pageNo,
 * so a new instance starts as a normal-sale purchase with no recharge target, zero amounts and
 * empty strings. Being Serializable, it can be written out only if every field's type, RoleDetail
 * included, is serializable too.
 */
package com.telralor.freelol.payment;

import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.network.user.RoleInfo;

import java.io.Serializable;

public class PayInfo implements Serializable {

	public enum PayMode {
		ENPayMode_unkown,
		ENPayMode_BuyPay,
		ENPayMode_Recharge,
		ENPayMode_OpenVip,
		ENPayMode_SaleEnsure,
	}

	public enum PayType {
		EnPay_UnionPay,
		EnPay_AliPay,
		EnPay_BalancePay,
		EnPay_WeiPay,
		EnPay_TestPay,
	}

	// 充值目标
	public enum RechargeTarget {
		ENRechargeTarget_None,
		ENRechargeTarget_Balance,
		ENRechargeTarget_CommodityDeposit,
	};
	
	public PayInfo()
	{ 
		payMode = PayMode.ENPayMode_BuyPay;
		rechargeTarget = RechargeTarget.ENRechargeTarget_None;
		remark = "";
		orderNo = "";
		subject = "";
		saleType = GameCategory.SaleType.SaleType_Normal;
		priceInfo = new RoleInfo.RoleDetail();
		buyPrice = 0;
		fee = 0;
		count = 0;
		channel = "";
		currency = "";
		extra = "";
		needConfirm = false;
		needRecord = false;
	}

	/**
	 * The constructor leaves only these two at 0.
	 */
	public int pageSize;
	public int pageNo;
	public String orderNo; 
	
	public String subject;
	public String remark;
	public float buyPrice; // 购买总价格
	public float fee; // 手续费
	public int count; // 购买个数
	public String channel; //购买渠道
	public String currency; //支付货币
	public String extra; //附加参数
	/**
	 * These are boxed Booleans, so any code that unboxes them fails on null; the constructor sets
	 * both to false.
	 */
	public Boolean needConfirm; // 是否需要确认
	public Boolean needRecord; // 是否需要记录

	public RoleInfo.RoleDetail priceInfo;
	public GameCategory.SaleType saleType;
	
	public PayMode payMode; // 支付模式
	public RechargeTarget rechargeTarget;
	
}
