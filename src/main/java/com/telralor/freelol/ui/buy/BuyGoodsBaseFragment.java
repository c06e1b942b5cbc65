/*
 * Shared base for purchase fragments. The constructor reads the current order info and its
 * category, and setupPage creates an OrderSubmitter for the subclass's getOrderUrl and a
 * CouponManager before requesting coupons. submitOrder marks an order in progress and runs
 * checkOrderPreconditions. That method either reports local outcomes straight to onSubmitResult or
 * sends an HTTP fit check with BuyGoodsJsonCallback as its listener. onSubmitResult forwards every
 * result to onOrderCheckFailed and calls orderSubmitter.submit only on success while an order is
 * in progress.
 */
package com.telralor.freelol.ui.buy;

import android.content.Intent;
import android.view.View;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.payment.CouponManager;
import com.telralor.freelol.payment.OrderSubmitter;
import com.telralor.freelol.payment.PayOrder;
import com.telralor.freelol.network.user.RoleInfo.RoleDetail;
import com.telralor.freelol.data.sale.SaleItem;
import com.telralor.freelol.network.role.RoleHelper;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.FragmentNavigator;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class BuyGoodsBaseFragment extends FragmentRoot {
	
	// 校验的结果
	public static final int CHECK_PASSED = 0;                  // 校验通过
	public static final int CHECK_NO_ROLE = 1;                 // 没有角色信息
	public static final int CHECK_ROLE_MISMATCH = 2;           // 角色不匹配
	public static final int CHECK_UNUSED = 3;                  // 没有用到
	public static final int CHECK_NEED_CARD = 4;               // 需要对应的点卡

	protected View rootView;

	// 商品的类别信息
	protected GameCategory saleType = null;
	// 购买的订单信息
	protected PayOrder.OrderInfo goods = null;
	// 下单相关的模块
	protected OrderSubmitter orderSubmitter;
	protected CouponManager couponManager;
	// 使用的优惠券的信息
	protected String[] couponIds;
	
	// 是否进入下单流程
	boolean orderInProgress = false;

	public BuyGoodsBaseFragment() {
		// goods and goods.request must already be available when the fragment is constructed,
		// because the category lookup reads gameCode and regionCode.
		this.goods = GameApp.getImageManager(null).getInfo();
		// 商品所属的类别
		this.saleType = GameDataManager.getInstance().getCategory(this.goods.request.gameCode, this.goods.request.regionCode);
	}

	/**
	 * 初始化下单和优惠券相关的公共模块，并开始获取可用的优惠券
	 */
	protected void setupPage() {
		// The submitter and the coupon manager must exist before refreshCoupons uses
		// couponManager. getOrderUrl is read here, once per setupPage.
		this.initOrderSubmitter();
		this.initCouponManager();
		
		this.showLoading(true, false);
		
		refreshCoupons();
	}

	
	@Override
	public void onStateChanged(int state) {
		this.showBuyMenu();
	}

	// 设置标题栏
	void showBuyMenu() {
		// A new TitleBar is set up on each call, and onStateChanged calls this method again.
		TitleBar titleBar = new TitleBar(this.getActivity());
		titleBar.setTitle("购买");
		titleBar.showLeftIcon(0, new BuyGoodsCancelListener(this));
	}

	private void initOrderSubmitter() {
		String orderUrl = this.getOrderUrl();
		orderSubmitter = new OrderSubmitter(this.getActivity(), orderUrl);
		orderSubmitter.setListener(new BuyGoodsRequestCallback(this));
	}
	
	// 结果的回调函数尽量写在分离出去，以免增加复杂度
	private void initCouponManager()
	{
		couponManager = new CouponManager();
		couponManager.setListener(new BuyGoodsStateListener(this));
	}

	/**
	 * 打开优惠券选择界面
	 */
	protected void showCouponPicker() {
		UseCouponFragment fragment = new UseCouponFragment();
		// The payable limit is passed only when at least one coupon is loaded. The current
		// selection and the callback are passed in every case.
		if( this.couponManager.getCount() > 0 )
		{
			fragment.setCouponLimit(this.goods.payable, this.couponManager);
		}
		fragment.setSelectedNames(this.couponIds);
		fragment.setCallback(new BuyGoodsCouponCallback(this));
		FragmentNavigator.goToFragment(this, fragment,
				0, false);
	}
	
	// 刷新可用优惠券的信息
	private void refreshCoupons()
	{
		// 购买的金额和请求信息
		this.couponManager.setBuyPrice(this.goods.payable);
		// The buy price and the request are both given to the manager before requestCoupons, so
		// the coupon lookup uses this order.
		this.couponManager.setRequest(this.goods.request);
		this.couponManager.requestCoupons();
	}

	/**
	 * 角色信息变更后更新界面并重新校验
	 * */
	public abstract void setResultListener(RoleDetail role);

	void submitOrder() {
		// The flag blocks repeated taps while a check is running. This class clears it only when
		// onSubmitResult does not go on to submit.
		if (!this.orderInProgress) {
			this.showLoading(true, false, "创建订单中...");
			this.orderInProgress = true;
			
			// 在订单的提交过程中需要检测角色信息是否相符
			this.checkOrderPreconditions();
		}
	}
	

	
	public void onSubmitResult(boolean success, String orderNo, int result)
	{
	    // Loading is hidden on failure, or when no order is in progress, as on a recheck from
	    // setResultListener. On success during an order, it stays up while submit runs.
	    if( !this.orderInProgress || !success )
	    {
	    	this.showLoading(false, false);
	    }
		
		// Every result, including CHECK_PASSED, reaches the subclass here, so the subclass must
		// ignore codes it does not report.
		this.onOrderCheckFailed(success, result);
		
		if( success && this.orderInProgress )
		{
	        // 提交求购或者支付信息
	        this.orderSubmitter.submit();
		}
		else
		{
			this.orderInProgress = false;
		}
	}
	
	public RoleDetail getRoleInfo() {
		return RoleHelper.findRole(this.saleType.name);
	}
	
	/**
	 * 检测角色信息是否相符，并校验商品是否适合当前角色
	 */
	public boolean checkOrderPreconditions()
	{
		boolean bRet = true;
		
		RoleDetail role = this.getRoleInfo();
		// No role fails with CHECK_NO_ROLE, and a Bid passes at once. A bindable item on another
		// server fails with CHECK_ROLE_MISMATCH, and anything else goes to the server-side fit
		// check.
		if( role == null )
		{
			this.onSubmitResult(false, "", CHECK_NO_ROLE);
			bRet = false;
		}
		else
		{
			// 求购单不需要校验
			if( this.goods.request.kind == SaleItem.SaleKind.Bid )
			{
				this.onSubmitResult(true, "", CHECK_PASSED);
				bRet = true;
			}
			else
			{
				// 限定了服务器的商品需要角色在同一服务器
				SaleItem.EquipmentItem serverLimit = SaleItem.castTo(this.goods.request, SaleItem.EquipmentItem.class);
				// A role on a different server fails only when the item is bound to its seller's server.
				if( serverLimit != null && serverLimit.bindable && !role.server.equals(serverLimit.sellerServer) )
				{
					this.onSubmitResult(false, "", CHECK_ROLE_MISMATCH);
					bRet = false;
				}
				else
				{
					this.showLoading(true, false);

					// 校验订单的信息是否符合当前的情况
					String url = String.format("%s/mall/index.php/product/is_product_fit_for_me", ApiClient.apiHttpsBase);
					HttpRequest httpReq = new HttpRequest(url, true, 0);
					httpReq.addParam("dbno", this.goods.request.sourceId);
					httpReq.addParam("game", role.game);
					
					// seller_server is sent only for Normal sale types, while the camp is always
					// sent.
					if( goods.request.saleType == GameCategory.SaleType.SaleType_Normal )
						httpReq.addParam("seller_server", role.server);
					httpReq.addParam("seller_zhenying", role.camp);

					httpReq.setListener(new BuyGoodsJsonCallback(this));
					httpReq.send();
					
					// true here only means the check request was sent; its result arrives later
					// through BuyGoodsJsonCallback.
					bRet = true;
				}
			}
		}
		
		return bRet;
	}
	
	// 处理下单前校验的结果
	public abstract void onOrderCheckFailed(boolean success, int result);
	// 优惠券信息加载完成后更新视图
	public abstract void onCouponsLoaded(boolean success, String errDesc);
	// 处理用户点击提交订单后所需的操作	
	public abstract void onPreOrderChecked(boolean success, String resultFlags, String errDesc);
	// 处理使用的优惠券的信息的更新
    public abstract void onCouponApplied(String[] couponNames, float total);
    // 给不同的订单类型指定对应的请求地址
    public abstract String getOrderUrl();
    // 格式化不同的请求信息
    public abstract List<NameValuePair> buildRequestParams();
    
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
