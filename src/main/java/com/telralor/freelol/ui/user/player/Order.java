/*
 * Holds one order as parsed from server JSON and works out which role the current user plays in
 * it. loadFromJson fills the flat fields and the nested buyer, rebuilds `items` from "dditems"
 * when ddType is 1, then compares the logged-in player's uuid with studioMemberUuid and
 * subcontractUuid to set `identity`. OrderMenuOptions and OrderPopupMenu read identity together
 * with state, tradeType, saleType and subcontractState to pick menu labels. Call loadFromJson
 * before reading identity; until then identity keeps its Owner_Normal default.
 */
package com.telralor.freelol.ui.user.player;

import android.content.Context;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.config.GameCategory.SaleType;
import com.telralor.freelol.network.user.RoleInfo;
import com.telralor.freelol.util.CryptoUtils;
import com.telralor.freelol.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//
// 订单实体类
//
public class Order {

	/** 订单主标识 dealType 的取值 */
	public static final int DEAL_TYPE_STUDIO = 1;
	/**
	 * The menu builders match dealType against DEAL_TYPE_SUBCONTRACT. loadFromJson tests dealType
	 * against the literals 1 and 2, which equal the two DEAL_TYPE constants.
	 */
	public static final int DEAL_TYPE_SUBCONTRACT = 2;

	// 订单状态:
	public static final int PROGRESS_NONE = 0;
	public static final int PROGRESS_ACTIVE = 1;
	public static final int PROGRESS_PAID = 2;
	/**
	 * The menu builders compare the `state` field, not `progress`, against these values. For
	 * example, state 3 (PROGRESS_CLOSED) removes the message-to-buyer and refund options.
	 */
	public static final int PROGRESS_CLOSED = 3;
	public static final int PROGRESS_CANCELLED = 99;
	public static final int PROGRESS_EXPIRED = 100;
	
	//外派状态
	public static final int SUBCONTRACT_STATE_ONE = 1;
	public static final int SUBCONTRACT_STATE_TWO = 2;
	/**
	 * When dealType is 2 and the current user is not the subcontract receiver, this
	 * subcontractState value selects EnIdentity_Owner_Subcontract_Refuse.
	 */
	public static final int SUBCONTRACT_STATE_THREE = 3; //已拒绝
	public static final int SUBCONTRACT_STATE_CLOSED = 99;
	public static final int SUBCONTRACT_STATE_VOID = 100;
	
	public static final int FLAG_OFF = 0;
	public static final int FLAG_ON = 1;

	
	//===== 基本信息
	/** 订单编号 */
	public String orderNo;
	
	/** 数据库订单编号 */
	public String dbNo;
	
	/** 游戏 */
	public String game;

	/** 标题 */
	public String title;

	/** 订单类型 */	
	public int orderType;  
	
	/** 出售类型 */
	public SaleType saleType = null;
	

	/** 交易类型 */
	public int tradeType;
	
	/** 为1时订单带有 dditems 明细 */
	public int ddType;  
	
	/**是否允许退单*/
	public int isAllowRefund = 0;
	
	/**售后处理状态*/
	public int refundState = 0;
	
	/**
	 * Filled from the "mall_close_order" key in loadFromJson.
	 */
	public int mallCloseFlag;
	
	public int mallCloseOrder;

	public int finish;

	/** 订单状态 */
	public int state;

	/** 订单阶段 */
	public int progress;

	
	//===== 商品细节
	/** 购买数 */
	public float qty;
	/** 数量单位 */
	public String unitName;

	/** 单价 */
	public float price;

	/** 订单总金额 */
	public float amount;
	
	//===== DD交易金额
	public float depositNoStock;
	public float depositComplete;
	public float depositDdSafe;
	
	//===== 业务类型
	public int categoryType;
	
	//===== 出售方获得佣金
	public float sellerIncome;
	

	//===== 出售方信息
	/** 出售方用户ID */
	public String sellerUuid;
	/** 出售人 */
	public String seller;
	/** 出售者电话 */
	public String sellerPhone;
	

	/** 购买方用户ID */
	public String buyerUuid;

	/**
	 * Created up front so loadFromJson can assign its fields directly. ext5 receives the game name
	 * looked up from buyer.game, ext6 and ext7 the decrypted phone and QQ values, and ext8 the
	 * buyer message.
	 */
	public RoleInfo.RoleDetail buyer = new RoleInfo.RoleDetail();
	
	/**
	 * Read from the "pay_end" key, with 0 as fallback.
	 */
	public int paySecondsLeft;

	//===== 时间

	/** 交易时间 */
	public String tradeTime;

	/** 生成时间 */
	public String createDate;

	//===== DD交易详情
	public String ddBeginDate;
	public String ddEndDate;
	public String reservedText1;
	/** 内容 */
	public String content;
	/** 卖家要求 */
	public String promise;
	/** 买家要求 */
	public String require;
	/** 套餐标题 */
	public String taocanTitle;
	public String reservedText2;
	public String reservedText3;
	
	//===== DD交易 套餐项信息
	public ArrayList<OrderItem> items =  new ArrayList<OrderItem>();
	/**
	 * DD订单明细项
	 *
	 */
	public static class OrderItem
	{
		/** 是否是标题行 */
		public int isTitle = 0;
		
		 /** 配置ID */
		public String pid = "";

		/** 单价 */
		public float price;
		
		public String zbPlace = "";
		
		public String pidTitle = "";

		public int finish = 0;

		public int isNeedResultInfo = 0;
		
		public String zbResult;
		
		public int isResultFinish = 0;
		
		public String ddEndTime;
		
		/**
		 * These initial values apply only to items never passed to loadItemFromJson, which assigns
		 * every field above reservedU unconditionally.
		 */
		public int isDirectFinish = 1;
		
		public int isAutoClose = 1;
		
		public int isOrderItem = 0;
		
		public int isMultiQty = 0;
		
		/** 购买数量 */
		public int buyQty = 0;
				
		/** 完成数量 */
		public int finishQty = 0;
		
		/** 成功数 */
		public int successQty = 0;
		
		/** 失败数*/
		public int failQty = 0;
		
		/** 数量单位*/
		public String unitName = "";
		
		/** 是否是概率性交易*/
		public int isProbability = 0;

		public int reservedU = -1;
		
		public boolean reservedV = false;
		
		/**
		 * Reads one element of the "dditems" array. Only zb_result is given an explicit fallback,
		 * "".
		 */
		public void loadItemFromJson(JSONObject objJson)
		{
			isTitle = JsonUtil.getInt(objJson, "istitle");
			
			price = JsonUtil.getFloat(objJson, "price");
			
			pid = JsonUtil.getString(objJson, "pid");
			
			zbPlace = JsonUtil.getString(objJson, "zbplace");
			pidTitle = JsonUtil.getString(objJson, "pid_title");
		
			finish = JsonUtil.getInt(objJson, "finish");
			
			isNeedResultInfo = JsonUtil.getInt(objJson, "is_need_result_info");
		
			zbResult = JsonUtil.getString(objJson, "zb_result", "");
		
			isResultFinish = JsonUtil.getInt(objJson, "is_result_finish");
			
			ddEndTime = JsonUtil.getString(objJson, "dd_end_time");
			
			isDirectFinish = JsonUtil.getInt(objJson, "is_direct_finish");
			
			isAutoClose = JsonUtil.getInt(objJson, "is_auto_close");
			isOrderItem = JsonUtil.getInt(objJson, "is_order_item");
			isMultiQty = JsonUtil.getInt(objJson, "is_multi_qty");
			
			buyQty = JsonUtil.getInt(objJson, "buy_qty");
			finishQty = JsonUtil.getInt(objJson, "finish_qty");
			
			successQty = JsonUtil.getInt(objJson, "success_qty");
			failQty = JsonUtil.getInt(objJson, "fail_qty");
			
			unitName = JsonUtil.getString(objJson, "unit_name");
			
			isProbability = JsonUtil.getInt(objJson, "isprobability");
			
		}
	}
	
	//=== 外派单相关字段
	/* 0: 普通单
	 * DEAL_TYPE_STUDIO 工作室外派单：1
	 * DEAL_TYPE_SUBCONTRACT 外派单：2*/
	public int dealType;
	
	/** 工作室员工ID */
	public String studioMemberUuid;
	
	/** 受外派人的ID */
	public String subcontractUuid;
	
	/** 外派申请时间*/
	public String subcontractApplyTime;
	
	/** 外派分成 */
	public float subcontractIncome;
	
	/**接单押金*/
	public float subcontractDeposit;
	
	/**外派状态*/
	public int subcontractState;
	
	public String subcontractUserId;

	/** 外派/接单用户的昵称与账号，由用户信息查询填入 */
	public String subcontractNickname;
	public String subcontractPhone;

	//===== 判断当前的操作人员角色
	/** 当前用户的角色：代练者、 出售方 */
	public enum OrderRole {
		EnOrderRole_Play, EnOrderRole_Seller
	}
	
	/** 当前用户的身份 */
	public enum OrderIdentity {
		EnIdentity_Owner_Normal,	  /*普通单 */
		EnIdentity_Owner_Distribute,  /*工作室外派单的发出方 */
		EnIdentity_Owner_Subcontract_Normal,  /*外派单的发出方*/
		EnIdentity_Owner_Subcontract_Refuse,   /*外派单的发出方，外派状态为已拒绝*/
		EnIdentity_Studio_Member_Deal,  /*工作室成员*/
		EnIdentity_Subcontract_Personal_Deal,  /*被外派人*/
		EnIdentity_Unkonwn;
		
		/**
		 * Maps 0 to 5 onto the first six constants in declaration order; any other value, such as
		 * 6 or -1, gives EnIdentity_Unkonwn. Example: fromCode(3) returns
		 * EnIdentity_Owner_Subcontract_Refuse.
		 */
		public static OrderIdentity fromCode(int value)
		{
			OrderIdentity v = EnIdentity_Unkonwn;
			switch(value)
			{
			case 0:v = EnIdentity_Owner_Normal;break;
			case 1:v = EnIdentity_Owner_Distribute;break;
			case 2:v = EnIdentity_Owner_Subcontract_Normal;break;
			case 3:v = EnIdentity_Owner_Subcontract_Refuse;break;
			case 4:v = EnIdentity_Studio_Member_Deal;break;
			case 5:v = EnIdentity_Subcontract_Personal_Deal;break;
			default:break;
			}
			
			return v;
		}
	}
	/**
	 * Overwritten on every loadFromJson call by the uuid comparison at its end.
	 */
	public OrderIdentity identity = OrderIdentity.EnIdentity_Owner_Normal;

	public Order(int role) {
		
	}

	/**
	 * 从JSON数据加载用户订单信息
	 * 
	 * @return 总是返回true
	 */
	public boolean loadFromJson(Context context, JSONObject objJson) {
		// Strings read with a "" fallback can safely take length() calls afterwards, such as the
		// game check and the phone and QQ checks below.
		orderNo = JsonUtil.getString(objJson, "orderno", "");
		dbNo = JsonUtil.getString(objJson, "dbno", "");
		game = JsonUtil.getString(objJson, "game", "");
		
		title = JsonUtil.getString(objJson, "title", "");
		orderType = JsonUtil.getInt(objJson, "order_type", 0);
		// The fallback is SaleType_Normal's ordinal, passed through fromCode, so a missing key
		// gives SaleType_Normal if fromCode maps ordinals back.
		saleType = SaleType.fromCode(JsonUtil.getInt(objJson, "sale_type", SaleType.SaleType_Normal.ordinal()));

		mallCloseFlag = JsonUtil.getInt(objJson, "mall_close_order", 0);

		qty = JsonUtil.getFloat(objJson, "qty", 0.0f);
		unitName = JsonUtil.getString(objJson, "unit_name");
		price = JsonUtil.getFloat(objJson, "price", 0.0f);
		
		finish = JsonUtil.getInt(objJson, "finish", 0);		
		amount = JsonUtil.getFloat(objJson, "amount");

		depositNoStock = JsonUtil.getFloat(objJson, "deposit_nostock");
		depositComplete = JsonUtil.getFloat(objJson, "deposit_complete");
		depositDdSafe = JsonUtil.getFloat(objJson, "deposit_ddsafe");
		state = JsonUtil.getInt(objJson, "state", 0);

		sellerUuid = JsonUtil.getString(objJson, "seller_uuid", "");
		seller = JsonUtil.getString(objJson, "seller", "");
		sellerPhone = JsonUtil.getString(objJson, "seller_phone", "");

		tradeType = JsonUtil.getInt(objJson, "trade_type", 0);
		ddType = JsonUtil.getInt(objJson, "ddtype", 0);
		
		buyerUuid = JsonUtil.getString(objJson, "buyer_uuid");

		buyer.roleName = JsonUtil.getString(objJson, "buyer_role", "");
		buyer.camp = JsonUtil.getString(objJson, "buyer_zhenying", "");
		buyer.profession = JsonUtil.getString(objJson, "buyer_zhiye", "");
		buyer.talent = JsonUtil.getString(objJson, "buyer_tianfu");
		buyer.server = JsonUtil.getString(objJson, "buyer_server", "");
		buyer.region = JsonUtil.getString(objJson, "buyer_region", "");
		buyer.game = JsonUtil.getString(objJson, "buyer_game", "");
		// When the order-level "game" is empty, the buyer's game is used instead.
		if (game.length() == 0) {
			game = buyer.game;
		}
		// The display name is looked up from buyer.game, not from the possibly replaced `game`
		// field.
		buyer.ext5 = GameDataManager.getInstance().getGameName(buyer.game);

		buyer.ext6 = JsonUtil.getString(objJson, "buyer_phone", "");
		// Decryption runs only on non-empty values, so a missing phone stays "" without calling
		// CryptoUtils.
		if (buyer.ext6.length() > 0) {
			buyer.ext6 = CryptoUtils.decrypt(buyer.ext6);
		}
		buyer.ext7 = JsonUtil.getString(objJson, "buyer_qq", "");
		if (buyer.ext7.length() > 0) {
			buyer.ext7 = CryptoUtils.decrypt(buyer.ext7);
		}
		buyer.ext8 = JsonUtil.getString(objJson, "buyer_msg");

		progress = JsonUtil.getInt(objJson, "progress", 0);
		createDate = JsonUtil.getString(objJson, "createdate", "");
		paySecondsLeft = JsonUtil.getInt(objJson, "pay_end", 0);
		tradeTime = JsonUtil.getString(objJson, "trade_time");

		ddBeginDate = JsonUtil.getString(objJson, "ddbegindate");
		ddEndDate = JsonUtil.getString(objJson, "ddenddate");
		content = JsonUtil.getString(objJson, "content");
		promise = JsonUtil.getString(objJson, "promise");
		require = JsonUtil.getString(objJson, "require");
		taocanTitle = JsonUtil.getString(objJson, "taocan_title");

		categoryType = JsonUtil.getInt(objJson, "category_type", 0);
		
		sellerIncome = JsonUtil.getFloat(objJson, "seller_income");

		dealType = JsonUtil.getInt(objJson, "deal_type"); //订单主标识，标识出该订单是否是外派单
		studioMemberUuid = JsonUtil.getString(objJson, "studio_member_uuid");
		subcontractUuid = JsonUtil.getString(objJson, "subcontract_uuid");
		subcontractState = JsonUtil.getInt(objJson, "subcontract_state");
		subcontractApplyTime = JsonUtil.getString(objJson, "subcontract_apply_time");
		subcontractIncome = JsonUtil.getFloat(objJson, "subcontract_income");
		subcontractDeposit = JsonUtil.getFloat(objJson, "subcontract_deposit");
		subcontractUserId = JsonUtil.getString(objJson, "subcontract_userid");
		refundState = JsonUtil.getInt(objJson, "refund_state");
		// The current value is the fallback, so a missing key keeps what the field already holds
		// (0 on a fresh Order).
		isAllowRefund = JsonUtil.getInt(objJson, "is_allow_refund", isAllowRefund);
		
		// 加载 DD 交易订单信息
		items.clear();
		if (ddType == 1) {
			items.clear();
			JSONArray pidArray;
			
			try {
				// The has() check skips getJSONArray when the key is absent. Without it,
				// getJSONArray would throw and end up in the catch.
				if (objJson.has("dditems")) {
					pidArray = objJson.getJSONArray("dditems");
					if (pidArray != null && pidArray.length() > 0){
						int len = pidArray.length();

						for(int i = 0;i < len;i++)
						{
							JSONObject objPid = pidArray.getJSONObject(i);
							
							OrderItem orderItem = new OrderItem();
							orderItem.loadItemFromJson(objPid);
							
							items.add(orderItem);
							
						}
					}
				}
			} catch (JSONException e) {
				// A JSONException partway through the array ends the loop. Items added before the
				// failure stay in the list, and loading continues with the identity step.
				e.printStackTrace();
			}
		}


		// 计算 身份
		String myUuid = GameApp.getDeviceManager(context).getPlayerInfo().getUuid();
		
		// Example: with dealType 1 and studioMemberUuid equal to the user's uuid, identity becomes
		// Studio_Member_Deal. With dealType 2, a foreign subcontractUuid and subcontractState 3,
		// it becomes Owner_Subcontract_Refuse. Any dealType other than 1 or 2 gives Owner_Normal.
		if (dealType == 1)   // 工作室外派单
		{
			if (myUuid.equals(studioMemberUuid))
			{
				identity = OrderIdentity.EnIdentity_Studio_Member_Deal;
			}
			else
			{
				identity = OrderIdentity.EnIdentity_Owner_Distribute;
			}
		}
		else if (dealType == 2) // 外派单
		{
			// Here subcontractUuid is the receiver of equals(), the reverse of the studio branch.
			if (subcontractUuid.equals(myUuid))
			{
				identity = OrderIdentity.EnIdentity_Subcontract_Personal_Deal;
			}
			else
			{
				if(subcontractState == SUBCONTRACT_STATE_THREE)//外派状态是已拒绝
					identity = OrderIdentity.EnIdentity_Owner_Subcontract_Refuse;
				else
					identity = OrderIdentity.EnIdentity_Owner_Subcontract_Normal;
			}
		}
		else	// 普通单
		{
			identity = OrderIdentity.EnIdentity_Owner_Normal;
		}

		// Parse problems are only logged, so every call reaches this line and returns true.
		return true;
	}
}
