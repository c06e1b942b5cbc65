/*
 * Runs the purchase form for DD sale items. It fills the screen from the shared order info and the
 * default role, then lets the base class load coupons. couponAmount holds the sum left to pay
 * after coupons. buildRequestParams packs the order, role, contact and encrypted game-account
 * fields into a single jsondata post field, and it uses the request kind to choose between pids
 * and buyqty, just as getOrderUrl uses it to choose the endpoint. A successful pre-order with a
 * non-empty order number goes to submitToPayment, which builds a PayInfo that charges
 * couponAmount.
 */
package com.telralor.freelol.ui.buy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.payment.PayInfo;
import com.telralor.freelol.payment.PayOrder;
import com.telralor.freelol.payment.RequestParams;
import com.telralor.freelol.network.user.RoleInfo.RoleDetail;
import com.telralor.freelol.data.sale.SaleItem;
import com.telralor.freelol.network.role.RoleHelper;
import com.telralor.freelol.ui.main.SuperAutoComplete;
import com.telralor.freelol.ui.user.player.Order;
import com.telralor.freelol.ui.user.player.RoleInfoBinder;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.CryptoUtils;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.freelol.util.NumberUtil;
import com.telralor.game.chongnengbase.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BuyDDFragment extends BuyGoodsBaseFragment{
	TextView sellPriceText;
	TextView payPricesText;

	EditText accountInput;      // 代练账号
	EditText subAccountInput;   // 代练二级账号	
	EditText passwordInput;     // 代练密码
	
	SuperAutoComplete tianfuInput;

	Button payButton;
	
	/**
	 * Despite its name, this holds the amount left to pay, not the discount. It starts at
	 * goods.payable and becomes payable minus the coupon total, for example 30.00 - 5.00 = 25.00.
	 * It is posted as "amount" and charged as the payment fee.
	 */
	float couponAmount = 0.0f;
	
	@Override
	public String getOrderUrl()
	{
		// 订单的创建地址，需要根据单子的类型来区分
		String url = String.format("%s/mall/index.php/order/create_dd_order", ApiClient.apiHttpsBase);
		// Only the CustomEquip_Time kind switches to the search-order endpoint. buildRequestParams
		// tests the same kind to send pids instead of buyqty, so the two checks must change
		// together.
		if ( this.goods.request.kind == SaleItem.SaleKind.CustomEquip_Time )
		{
			url = String.format("%s/mall/index.php/order/create_ddsearch_order", ApiClient.apiHttpsBase);
		}
		
		return url;
	}

	@Override
	public List<NameValuePair> buildRequestParams() {
		// Account, password, phone and QQ are encrypted with CryptoUtils before posting, while the
		// sub-account is sent as typed.
		String gameAcc = CryptoUtils.encrypt(accountInput.getText().toString());        
		String gameSubAcc = subAccountInput.getText().toString();        
		String gamePwd = CryptoUtils.encrypt(passwordInput.getText().toString());
		String phoneNo = ((TextView)rootView.findViewById(R.id.buy_user_phone)).getText().toString();
		String qqNo = ((TextView)rootView.findViewById(R.id.buy_user_qq)).getText().toString();
		String encryptPhone = CryptoUtils.encrypt(phoneNo);
		String encryptQQ = CryptoUtils.encrypt(qqNo);

		// The default role for the item's game code supplies the game, region, server, camp, role
		// name, profession and the fallback talent sent below.
		RoleDetail roleDetail = GameApp.getDeviceManager(getActivity()).findDefaultRole(this.goods.request.gameCode, null);
		
		RequestParams params = new RequestParams();
		
		params.putRequest(this.goods.request);

		params.put("unit_price", this.goods.request.unitPrice);
		params.put("buy_price", NumberUtil.formatPrice(this.goods.totalPrice));
		params.put("amount", NumberUtil.formatPrice(this.couponAmount));
		params.put("user_coupon_ids", this.couponManager.join(this.couponIds));
		params.put("phone", encryptPhone);
		params.put("qq", encryptQQ);
		String msgToSeller = ((EditText)rootView.findViewById(R.id.buy_user_msg_to_seller)).getText().toString();
		params.put("message", JsonUtil.unquote(msgToSeller));
		
		params.put("game", roleDetail.game);
		params.put("region", roleDetail.region);
		params.put("server", roleDetail.server);
		params.put("zhenying", roleDetail.camp);
		params.put("buyer_role", roleDetail.roleName);
		params.put("buyer_zhiye", roleDetail.profession);
		String tianfu = roleDetail.talent;
		// The text in tianfuInput replaces the role's talent only when that input exists;
		// otherwise the role's own talent is sent.
		if( this.tianfuInput != null )
		{
			tianfu = this.tianfuInput.getText().toString();
		}
		params.put("buyer_tianfu", tianfu);
		
		params.put("game_account", gameAcc);
		params.put("game_sub_account", gameSubAcc);
		params.put("game_password", gamePwd);
		
		// This must match getOrderUrl: the search-order kind lists every item as pids, while other
		// kinds send at most a single buyqty.
		if( this.goods.request.kind == SaleItem.SaleKind.CustomEquip_Time )
		{
			appendPids(params);
		}
		else
		{
			appendBuyQty(params);
		}

		// All collected fields are serialised by RequestParams.toQueryString into the one jsondata
		// post field, which is sent beside jsonver set from AppUtils.MAX_PERCENT.
		String jsonData = params.toQueryString();

		List<NameValuePair> postData = new ArrayList<NameValuePair>();
    	postData.add(new BasicNameValuePair("jsondata", jsonData));
    	postData.add(new BasicNameValuePair("jsonver", String.valueOf(AppUtils.MAX_PERCENT)));
    	
    	return postData;
	}
	
	

	@Override
	public void onPreOrderChecked(boolean success, String orderNo, String error) {
		// Payment starts only when the check succeeded and returned a non-empty order number. Any
		// other outcome shows the error text as a toast.
		if( success && !orderNo.equals("") )
		{
			submitToPayment(orderNo);
		}
		else
		{
			ToastUtil.showToast(this.getActivity(), error);
		}
	}
	

    @Override
    public void onCouponApplied(String[] couponNames, float total)
    {
		TextView couponInfoText = (TextView)rootView.findViewById(R.id.use_coupon_info);
		// Null names mean no coupon is chosen, so the discount label is cleared; otherwise the
		// label shows the formatted total.
		if( couponNames == null )
		{
			couponInfoText.setText("");
		}
		else
        {
			couponInfoText.setText(String.format("已抵用%s元", NumberUtil.formatPrice(total)));
        }
		
		// The pay amount is recomputed from the full payable each time, not from the previous
		// value, so reapplying coupons does not stack discounts. For example, payable 30.00 with
		// total 5.00 gives 25.00.
		setCouponAmount(this.goods.payable - total);
    }
	
	@Override
	public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
        // The order of these calls matters. initViews finds payButton and payPricesText,
        // initListeners then attaches to payButton, and setupPage starts the coupon request whose
        // callbacks write into those views.
        this.rootView = inflater.inflate(R.layout.dd_buy_fragment, container, false);
        
        this.showBuyMenu();

        this.initViews();
        
        this.initListeners();
        
        this.setupPage();

        return rootView;
	}

	private void initViews()
	{
		// 商品信息
		TextView goodsTitle = (TextView)rootView.findViewById(R.id.goods_title);
		// The title shows the order info's orderNo, which submitToPayment also uses as the payment
		// subject.
		goodsTitle.setText(this.goods.orderNo);
		//代练 | 外服 | 某区
		TextView goodsExtra = (TextView)rootView.findViewById(R.id.seller_server_region_game);
		goodsExtra.setText(RoleHelper.joinRoleParts(
					this.goods.request.gameCode, 
					this.goods.request.sellerServer, 
					this.goods.request.sellerRegion));

		// 售价信息
		this.sellPriceText = (TextView)rootView.findViewById(R.id.buggoods_buy_sellprice_tv);
		this.sellPriceText.setText(NumberUtil.formatPrice(this.goods.payable) + "元");

		// 购买者角色信息等信息的显示
		RoleDetail defaultRole = GameApp.getDeviceManager(null).findDefaultRole(this.goods.request.gameCode, null);

		// Binds the default role into the role section with the owner identity. setResultListener
		// rebinds it with the same arguments when the role changes.
		RoleInfoBinder.bindRoleInfo(this, this.rootView, this.saleType, defaultRole, false, 0, Order.OrderIdentity.EnIdentity_Owner_Normal);
		
		// 游戏账号
		accountInput = (EditText) rootView.findViewById(R.id.buy_user_game_acc);
		subAccountInput = (EditText) rootView.findViewById(R.id.buy_user_game_sub_acc);
		passwordInput = (EditText) rootView.findViewById(R.id.buy_user_game_password);
		// wow需要显示二级账号的输入
		if( this.saleType.name.equals("wow") )
		{
			// The sub-account row is made visible only for the "wow" category; other categories
			// keep the layout's own visibility. buildRequestParams reads and sends the sub-account
			// text in every case.
			rootView.findViewById(R.id.buy_user_game_sub_acc_ll).setVisibility(View.VISIBLE);
		}

		// 下订单的按钮
		payButton = (Button) rootView.findViewById(R.id.pay_btn);
		// 付款金额的显示
		this.payPricesText = (TextView) rootView.findViewById(R.id.pay_prices_tv);
		// Until coupons load, the pay label shows the full payable amount.
		this.setCouponAmount(this.goods.payable);
		// 用户关心的信息的输入
		String  userId = GameApp.getDeviceManager(getActivity()).getPlayerInfo().getUserId();
		// The phone field is prefilled with the user id only when that id passes
		// AppUtils.isValidPhone.
		if( userId != null && AppUtils.isValidPhone(userId) )
		{
			((EditText)rootView.findViewById(R.id.buy_user_phone)).setText(userId);
		}
	}
    
    // 内容为空时隐藏对应的一行
	void setRowText(int layoutId, int textViewId, String content)
	{
		LinearLayout layout = (LinearLayout)rootView.findViewById(layoutId);
		// Null or empty content hides the whole row instead of showing a blank value.
		if ( content == null || content.isEmpty() )
		{
			layout.setVisibility(View.GONE);
		}
		else
		{
	        layout.setVisibility(View.VISIBLE);
	        
			TextView textView = (TextView)rootView.findViewById(textViewId);
			textView.setText(content);
		}
	}
	
	  private void setCouponAmount(float amount)
      {
          this.couponAmount = amount;
          // The field and the label are updated together, so the shown amount equals what is
          // posted and charged.
          this.payPricesText.setText(NumberUtil.formatPrice(this.couponAmount));
      }

      @Override
      public void onCouponsLoaded(boolean success, String errText)
      {
      	   // 显示优惠券的数量
              int count = this.couponManager.getCount();
              String text = "";
              // The available count is appended only when it is positive, so 3 gives 优惠券(3张可用) and
              // zero leaves just 优惠券.
              if( count > 0 )
              {
              	text = String.format("(%d张可用)", count);
              }
              ((TextView)rootView.findViewById(R.id.coupon_available_info)).setText("优惠券" + text);
      }

      
      private void initListeners()
      {       
        // Clicks on the pay button and on the coupon row go to separate listener classes, and each
        // is given this fragment.
        this.payButton.setOnClickListener(new BuyDDConfirmListener(this));
        
        rootView.findViewById(R.id.use_coupon_ll).setOnClickListener(new BuyDDRefreshListener(this));
      }
  	
	boolean checkInput()
	{
		// Account and password are both required. The phone is optional, but when filled it must
		// pass AppUtils.isValidPhone. The phone is checked only after the account check passes, so
		// each call shows at most one toast.
		boolean bAccept = true;
		
		// 账号和密码都要填写
		if( this.accountInput.getText().toString().length() <= 0 
		 || this.passwordInput.getText().toString().length() <= 0 )
		{
			ToastUtil.showToastWithDuration(this.getActivity(), "输入代练账号...", 2000);
			bAccept = false;
		}
		else
		{
			// 检测手机号码
			String phoneno = ((TextView)rootView.findViewById(R.id.buy_user_phone)).getText().toString();
			if( !phoneno.equals("") && !AppUtils.isValidPhone(phoneno) )
			{
				ToastUtil.showToastWithDuration(this.getActivity(), "请输入正确的手机号!", 2000);
				bAccept = false;
			}	
		}
		
		return bAccept;
	}
	

	// 添加有关pids的信息
	private void appendPids(RequestParams params)
	{
		// Hand-builds a JSON array with one object per item, for example
		// [{"pid":..,"buy_qty":..,"amount":..,"yufu_amount":..},{...}]. An empty item array gives
		// "[]".
		StringBuilder sb = new StringBuilder();
		sb.append('[');
		boolean bProbability = false;
		for( int i = 0; i < this.goods.items.length; ++i )
		{
			PayOrder.OrderItem item = this.goods.items[i];
						
			if( item.selected )
			{
				bProbability = true;
			}
			
			sb.append('{');
			// pid comes from the item title, amount from its discount and yufu_amount from its
			// price.
			appendJsonPair(sb, "pid", item.title);
			sb.append(',');
			appendJsonPair(sb, "buy_qty", "" + item.count);
			sb.append(',');
			appendJsonPair(sb, "amount", NumberUtil.formatPrice(item.discount));
			sb.append(',');
			appendJsonPair(sb, "yufu_amount", NumberUtil.formatPrice(item.price));
			sb.append('}');
			
			// The comma is skipped after the last object so the array text stays well formed.
			if( i != this.goods.items.length - 1 )
			{
				sb.append(',');
			}
		}
		sb.append(']');
		
		params.put("pids", sb.toString());
		// isprobability is added as "1" when at least one item is selected, and it is left out
		// entirely otherwise.
		if( bProbability )
		{
			params.put("isprobability", "1");
		}
	}
	
	private void appendJsonPair(StringBuilder sb, String name, String value)
	{
		// Both the name and the value are wrapped in double quotes, so counts and prices go out as
		// JSON strings.
		sb.append(String.format("\"%s\":\"%s\"", name, value));
	}
	
	
	// 可购买多个的商品需要带上购买数量
	private void appendBuyQty(RequestParams params)
	{
		// Only multi-quantity categories send buyqty, taken from the first item's count. An empty
		// item array sends nothing.
		if( this.saleType.isMultiQty() )
		{
			if( this.goods.items.length > 0 )
			{
				PayOrder.OrderItem item = this.goods.items[0];
				params.put("buyqty", "" + item.count);
			}
		}
	}
	
	@Override
	public void onOrderCheckFailed(boolean isNeedCoupon, int resultCode)
	{
		// Only the no-role, role-mismatch and need-card codes produce a toast. CHECK_PASSED and
		// any other code are silent, which matters because the base class calls this method for
		// every result.
		if( resultCode == CHECK_NO_ROLE )
		{
			ToastUtil.showToast(this.getActivity(), "请先创建角色信息");
		}
		else if( resultCode == CHECK_ROLE_MISMATCH )
		{
			ToastUtil.showToast(this.getActivity(), "角色不匹配，请切换或者重新创建!");
		}
		else if( resultCode == CHECK_NEED_CARD )
		{
			ToastUtil.showToast(this.getActivity(), "您需要相应的卡券才能购买!");
		}
	}
	
	void submitToPayment(String orderNo)
	{
		PayInfo payInfo = new PayInfo();
		payInfo.orderNo = orderNo;
		// The fee charged is couponAmount, the payable after coupons, while the subject reuses the
		// order info's orderNo.
		payInfo.fee = this.couponAmount; // 订单的总价格
        payInfo.subject = this.goods.orderNo; // 商品简要描述
		// The seller name and uuid are passed through the channel and currency fields, and extra
		// is the fixed text 0级.
		payInfo.channel = this.goods.request.sellerName;
		payInfo.currency = this.goods.request.sellerUuid;
		payInfo.extra = "0级"; //玩家的级别数据
		payInfo.needConfirm = true;
		
        // The default role is looked up again here, so the role current at payment time is the one
        // attached to the payment.
        RoleDetail roleDetail = GameApp.getDeviceManager(getActivity()).findDefaultRole(this.goods.request.gameCode, null);
		payInfo.priceInfo.roleName = roleDetail.roleName;
		payInfo.priceInfo.camp = roleDetail.camp;
		payInfo.priceInfo.server = roleDetail.server;
		payInfo.priceInfo.region = roleDetail.region;
		payInfo.priceInfo.game = roleDetail.game;
		payInfo.priceInfo.ext5 = roleDetail.ext5;
		
		// remark carries the request's region code.
		payInfo.remark = this.goods.request.regionCode; // 区域
		AppUtils.startPayActivity(this.getActivity(), null, payInfo);
	}

	@Override
	public void setResultListener(RoleDetail roleDetail) {
		// After a role change, the role section is rebound, the loading state is cleared and the
		// precondition check runs again. That check may go on to submit the order if one is in
		// progress.
		RoleInfoBinder.bindRoleInfo(this, this.rootView, this.saleType, roleDetail, false, 0, Order.OrderIdentity.EnIdentity_Owner_Normal);
		
		this.showLoading(false, true);
		
		// 重试下单
		this.checkOrderPreconditions();
	}

}
