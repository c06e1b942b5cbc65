/*
 * Shows one order from the seller's side. `init` supplies the list fragment and order.
 * `createContentView` picks one of three layouts by sale type, then `loadOrderDetail` requests the
 * detail by order number. `logLifecycle` turns a raw reply into order fields, fills the matching
 * section, asks for refund detail on states 99 and 100, and rebuilds the title bar. Each fill
 * method ends in `setupOperatorBar`, which offers accept or decline for pending subcontract work,
 * or photo evidence and confirm-send for other state 1 orders. `openSnapshot` and
 * `onActivityResult` share `pendingResult` to decide whether to reload the list and leave.
 */
package com.telralor.freelol.ui.user.seller;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.config.GameCategory.SaleType;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.picture.PicList;
import com.telralor.freelol.data.sale.SaleItem;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.common.ConfirmDialog;
import com.telralor.freelol.ui.common.view.ListPopup;
import com.telralor.freelol.ui.common.view.LoadingImageView;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.ui.main.snapshot.SnapshotFragment;
import com.telralor.freelol.ui.user.player.AccidInfoBinder;
import com.telralor.freelol.ui.user.player.ApplyRefundFgt;
import com.telralor.freelol.ui.user.player.Order;
import com.telralor.freelol.ui.user.player.OrderDdContentBinder;
import com.telralor.freelol.ui.user.player.OrderDetailViews;
import com.telralor.freelol.ui.user.player.OrderMenuOptions;
import com.telralor.freelol.ui.user.player.OrderPopupMenu;
import com.telralor.freelol.ui.user.player.OrderNotesBinder;
import com.telralor.freelol.ui.user.player.RefundDetailHelper;
import com.telralor.freelol.ui.user.player.RoleInfoBinder;
import com.telralor.freelol.ui.user.seller.ordermage.SubcontractOrderInfoBinder;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.FragmentNavigator;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.freelol.util.NumberUtil;
import com.telralor.game.chongnengbase.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerOrderDetailFgt extends FragmentRoot {
	private final static Logger LOG = Logger.getLogger(SellerOrderDetailFgt.class);

	static final int REQUEST_PHOTO = 3231;
	/**
	 * Compared with `pendingResult` in `onActivityResult`. Only this value triggers the list
	 * reload and exit.
	 */
	static final int RESULT_DONE = 3232;
	
	Order order;
	View rootView;
	LoadingImageView picView;
	/**
	 * Starts false. `onStateChanged` pops the page when it is true and reloads details otherwise.
	 */
	boolean photoTaken = false;
	/**
	 * Reloaded with `reloadAll(true)` after a snapshot ends with `RESULT_DONE`, so it must be set
	 * by `init` before then.
	 */
	SellerOrderListFgt listFragment;
	
	/**
	 * The code the snapshot activity is started with. Results arriving with any other code are
	 * ignored by `onActivityResult`.
	 */
	private final int requestCode = 0x1001;
	/**
	 * Set by `openSnapshot` just before the activity starts and read when its result comes back.
	 */
	int pendingResult = 0;
			
	public SellerOrderDetailFgt() {
		super(LOG);
	}
	
	public void init(SellerOrderListFgt listFragment, Order data) {
		this.listFragment = listFragment;
		order = data;
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Any sale type other than normal or CD-key gets the DD layout.
		if (order.saleType == SaleType.SaleType_Normal) {
			rootView = inflater.inflate(R.layout.seller_wp_order_detail_fgt, container, false);
		} else if (order.saleType == SaleType.SaleType_CDKey) {
			rootView = inflater.inflate(R.layout.seller_cdkey_order_detail_fgt, container, false);
		} else {
			rootView = inflater.inflate(R.layout.seller_dd_order_detail_fgt, container, false);
		}
		
		// `picView` is found before loading starts. It is null when the chosen layout has no
		// `pic_view`, which `loadPictures` and `setupOperatorBar` both check.
		bindViews();
		loadOrderDetail(false);
		return rootView;
	}
	
	private void bindViews() {
		picView = (LoadingImageView)rootView.findViewById(R.id.pic_view);
	}
	
	void setupTitleBar() {
		TitleBar bar = new TitleBar(getActivity());
		
		bar.showBackButton();
		bar.setTitle("订单详情");
		List<String> list = OrderMenuOptions.buildBuyerMenu(order);
		// The refund entry, and its rule, stand only in the fuller twin of this menu.
		if (OrderPopupMenu.buildAllMenuItems("", order).contains(OrderPopupMenu.REFUND)) {
			list.add(OrderPopupMenu.REFUND);
		}
		
		// With no options left, the right side of the bar is hidden.
		if(list.size() > 0) {
			bar.showRightIcon(R.drawable.order_more, new OrderActionClickListener(this, list));
		} else {
			bar.setRightVisible(false);
		}
	}
	
	/**
	 * Sends `orderno` as a GET parameter. `onlyLifecyle` is false on first creation and true when
	 * `onStateChanged` reloads; it is handed on to `PayPasswordVerifyListener`.
	 */
	void loadOrderDetail(boolean onlyLifecyle) {
		showLoading(true, false);
		
		String url = ApiClient.apiHttpsBase + "/mall/index.php/order/detail";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("orderno", order.orderNo));
		GameApp.getDataManager(getActivity()).getWithType(url, null, 
				list, true, new PayPasswordVerifyListener(this, onlyLifecyle));
	}
	
	final void loadPictures() {
		boolean picViewOk = picView != null;
		
		// Without a picture view nothing is fetched, so the loading indicator is turned off here.
		if (!picViewOk) {
			showLoading(false, false);
		} else {
			PicList.fetchPics(order.dbNo, new OrderPicLoadCallback(this));
		}
	}
	
	void showLoadError(String msg) {
		// A server message is appended after the colon, e.g. "timeout" gives "订单详情获取失败:timeout".
		// An empty one gives the generic text.
		if(msg.length() > 0) {
			ToastUtil.showToast(getActivity(), "订单详情获取失败:" + msg);
		} else {
			ToastUtil.showToast(getActivity(), "订单详情获取失败!");
		}
	}
	
	/**
	 * Returns true only when the status is ok, `loadFromJson` succeeds and the view is filled. Bad
	 * status, a failed load and a `JSONException` each toast a message and return false.
	 */
	boolean logLifecycle(String rawData) {		
		try {
			JSONObject obj = new JSONObject(rawData);
			if(!AppUtils.parseStatusOk(obj, rawData)) {
				showLoadError(JsonUtil.getString(obj, "msg", ""));
				return false;
			} else {
                boolean isOk = order.loadFromJson(getActivity(), obj);
                if(!isOk) {
                    showLoadError("");
					return false;
                } else {
                	// A sale type outside these three fills no section but still gets the refund
                	// check and the title bar.
                	if(order.saleType == SaleType.SaleType_Normal) {
                		fillNormalDetail(obj);
                	} else if(order.saleType == SaleType.SaleType_DD) {
                		fillDdDetail(obj);
					} else if(order.saleType == SaleType.SaleType_CDKey) {
						fillCdkeyDetail(obj);
					}
                	// For states 99 and 100, a `RefundDetailHelper` built with 2, the same value
                	// `openApplyRefund` passes, requests the refund detail.
                	if(order.state == 99 || order.state == 100) {
						new RefundDetailHelper(2, this, rootView, order).requestRefundDetail();
					}
                	// Built after filling, because the menu options are read from the freshly
                	// loaded order.
                	setupTitleBar();
                	return true;
                }
			}
		} catch (JSONException e) {
			showLoadError("数据加载错误");
			return false;
		}
	}
	
	void fillNormalDetail(JSONObject json) {
		LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.seller_order_jb_detail_ll);
		layout.setVisibility(View.VISIBLE);
		
		// bind trade place
		OrderDetailViews.bindTradePlace(Order.OrderRole.EnOrderRole_Seller, layout, order);
		
		TextView view = (TextView)layout.findViewById(R.id.orderdetail_jb_tradetype);
		// `tradeType` indexes `LABELS` directly. Trade type 1 also gets an icon at the left of the
		// label.
		view.setText(SaleItem.LABELS[order.tradeType]);
		if (order.tradeType == 1) {
			view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ji, 0, 0, 0);
		}
		setupEntrustTrade();
		
		view = (TextView)layout.findViewById(R.id.orderdetail_jb_no);
		view.setText(order.orderNo);
		
		view = (TextView)layout.findViewById(R.id.orderdetail_jb_date);
		view.setText(order.createDate);
		
		view = (TextView)layout.findViewById(R.id.orderdetail_jb_title);
		view.setText(order.title);
		
		view = (TextView)layout.findViewById(R.id.orderdetail_jb_qty);
		// The quantity goes through `NumberUtil.formatPrice` before the unit name is appended.
		view.setText(NumberUtil.formatPrice(order.qty) + order.unitName);
		
		RoleInfoBinder.bindRoleInfo(this, layout, null, order.buyer, true,
				order.state, order.identity);
		
		// The raw JSON goes to `OrderDetailFiller` for the fields not set here.
		OrderDetailFiller.fillOrderDetail(layout, json, order);
		
		SubcontractOrderInfoBinder subBinder = new SubcontractOrderInfoBinder(this, layout, order);
		subBinder.refreshInfo();
		
		setupOperatorBar();
	}
	
	/**
	 * Same flow as the normal section, without trade type, quantity or the entrust panel.
	 */
	void fillCdkeyDetail(JSONObject json) {
		LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.seller_order_cdkey_detail_ll);
		layout.setVisibility(View.VISIBLE);

		TextView view = null;
		
		view = (TextView)layout.findViewById(R.id.orderdetail_jb_no);
		view.setText(order.orderNo);
		
		view = (TextView)layout.findViewById(R.id.orderdetail_jb_date);
		view.setText(order.createDate);
		
		view = (TextView)layout.findViewById(R.id.orderdetail_cdkey_title);
		view.setText(order.title);
		
		RoleInfoBinder.bindRoleInfo(this, layout, null, order.buyer, true,
				order.state, order.identity);
		
		OrderDetailFiller.fillOrderDetail(layout, json, order);
		
		SubcontractOrderInfoBinder subBinder = new SubcontractOrderInfoBinder(this, layout, order);
		subBinder.refreshInfo();
		
		setupOperatorBar();
	}

	
	void fillDdDetail(JSONObject json) {
		LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.seller_order_dd_detail_ll);
		layout.setVisibility(View.VISIBLE);
		
		// The package-title row appears only for a non-empty `taocanTitle`.
		if (order.taocanTitle.length() > 0) {
			View container = layout.findViewById(R.id.orderdetail_taocan_title_ll);
			container.setVisibility(View.VISIBLE);
			((TextView)container.findViewById(R.id.orderdetail_dd_taocan_title)).setText(order.taocanTitle);
		}
		
		((TextView)layout.findViewById(R.id.orderdetail_dd_date)).setText(order.createDate);
		((TextView)layout.findViewById(R.id.orderdetail_dd_no)).setText(order.orderNo);
		((TextView)layout.findViewById(R.id.orderdetail_dd_title)).setText(order.title);
		
		RoleInfoBinder.bindRoleInfo(this, layout, null, order.buyer, true, order.state, 
				order.identity);
		
		OrderDetailFiller.fillOrderDetail(layout, json, order);
		
		// DD orders also bind account info, notes and DD content before the subcontract info.
		AccidInfoBinder accidBinder = new AccidInfoBinder(this, layout, order);
		accidBinder.bindAccidInfo();
		
		OrderNotesBinder.bindOrderNotes(layout, order);
		new OrderDdContentBinder(this, layout, order).showDdContent();
		
		SubcontractOrderInfoBinder subBinder = new SubcontractOrderInfoBinder(this, layout, order);
		subBinder.refreshInfo();
		
		setupOperatorBar();
	}
	
	/**
	 * Every fill method ends here, so the picture view's reload setup happens once per successful
	 * load.
	 */
	void setupOperatorBar() {
		if(picView != null) {
			picView.enableReload(this, true);
			picView.setShowCountInfo(true);
		}
		
		Button button = null;
		// A subcontract order in subcontract state 1 waits for the subcontractor: the bar offers
		// declining and accepting it (showAcceptDialog).
		if (order.state == 1
				&& order.identity == Order.OrderIdentity.EnIdentity_Subcontract_Personal_Deal
				&& order.subcontractState == 1) {
			LinearLayout layout = (LinearLayout)rootView.findViewById(R.id.order_operator_bar);
			layout.setVisibility(View.VISIBLE);

			button = (Button)rootView.findViewById(R.id.player_order_btn1);
			button.setVisibility(View.VISIBLE);
			button.setText("不接此单");
			button.setOnClickListener(new AcceptSubcontractClickListener(this, false));

			button = (Button)rootView.findViewById(R.id.player_order_btn2);
			button.setVisibility(View.VISIBLE);
			button.setText("接单");
			button.setOnClickListener(new AcceptSubcontractClickListener(this, true));
		} else if(order.state == 1 &&
				order.tradeType != 1) {
			LinearLayout layout = (LinearLayout)rootView.findViewById(R.id.order_operator_bar);
			layout.setVisibility(View.VISIBLE);
			
			button = (Button)rootView.findViewById(R.id.trade_photograph_evidence);
			
			Button confirmButton = (Button)rootView.findViewById(R.id.seller_confirm_send);
			
			if (order.saleType == SaleType.SaleType_Normal) {
			}			
			button.setVisibility(View.VISIBLE);
			// The photo button goes to `ApplyActionClickListener` and confirm-send to
			// `ReloadClickListener`, both with this fragment.
			button.setOnClickListener(new ApplyActionClickListener(this));
			
			confirmButton.setVisibility(View.VISIBLE);
			confirmButton.setOnClickListener(new ReloadClickListener(this));
		}
	}
	
	/**
	 * Opens the refund form with a `RefundResultListener` for this page and the same value 2 used
	 * for refund detail.
	 */
	void openApplyRefund() {
		RefundResultListener refund = new RefundResultListener(this);
		ApplyRefundFgt fragment = new ApplyRefundFgt();
		fragment.setParams(refund, order, 2);
		FragmentNavigator.goToFragment(this, fragment, 0, false);
	}
	
	@Override
	public void onStateChanged(int state) {
		// Only state 0 reacts. After a photo has been taken (or a refund applied for) the page
		// closes; otherwise it refreshes the title bar and reloads details. The close is queued:
		// this page is shown again from inside the form's own pop, where the fragment manager
		// refuses a nested one.
		if(state == 0) {
			if(!photoTaken) {
				setupTitleBar();	
				loadOrderDetail(true);
			} else {
				getFragmentManager().popBackStack();
			}
		}
	}
	
	void showConfirmSendDialog() {
		String msg = "确定已经发货给买家？并拍照留证了";
		// DD orders ask about finishing the service instead of shipping to the buyer.
		if(order.saleType == SaleType.SaleType_DD) {
			msg = "您确定已完成指定代练服务？并拍照留证了";
		}
		ConfirmDialog dialog = new ConfirmDialog(getActivity(), msg, new DeliverConfirmListener(this));
		dialog.show(rootView);
	}
	
	void showPhotoDialog() {
		ConfirmDialog dialog = new ConfirmDialog(getActivity(), "把交易信息拍下来，做为纠纷处理证据。如果没有，您将承担全责！", new DetailActionListener(this));
		// Confirming goes to `DetailActionListener`, under the "去拍照" label.
		dialog.setOkText("去拍照");
		dialog.show(rootView);
	}
	
	/**
	 * The order number travels under "OrderNoKey". `result` is stored before the activity starts,
	 * so `onActivityResult` can read it.
	 */
	void openSnapshot(int result) {
		Intent intent = CommonFragmentActivity.createIntent(getActivity(), SnapshotFragment.class.getName());
		intent.putExtra("OrderNoKey", order.orderNo);
		
		pendingResult = result;
		
		startActivityForResult(intent, requestCode);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
 
        // `resultCode` is not checked. Only the request code and the stored `pendingResult`
        // decide.
        if (requestCode == this.requestCode && RESULT_DONE == pendingResult) {
        	listFragment.reloadAll(true);
        	// The list is reloaded first, then the page is left through the activity's back
        	// handling.
        	getActivity().onBackPressed();
        }
    }
	
	void reset() {
	
	}
	
	void setupEntrustTrade() {
		LinearLayout entrustTrade = (LinearLayout) rootView.findViewById(R.id.entrust_trade_ll);
		// The panel is first shown only for a normal-sale order in state 1 whose identity is
		// owner-normal or owner-distribute.
		if (order.saleType == SaleType.SaleType_Normal && order.state == 1
				&& (order.identity == Order.OrderIdentity.EnIdentity_Owner_Normal ||
				order.identity == Order.OrderIdentity.EnIdentity_Owner_Distribute)) {
			
			entrustTrade.setVisibility(View.VISIBLE);
			TextView control = (TextView)rootView.findViewById(R.id.entrust_trade_tip_tv);
			
			// Within that case, a trade type other than 1 hides the panel again, e.g. trade type 2
			// ends hidden. The click listener is attached either way.
			if(order.tradeType == 1) {
				control.setText("修改委托游戏账号");
				control.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);				
			} else {
				control.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_check_off, 0, 0, 0);
				entrustTrade.setVisibility(View.GONE);
			}
			
			LinearLayout orderEntrustBtn = (LinearLayout) rootView.findViewById(R.id.order_entrust_trade);
			orderEntrustBtn.setOnClickListener(new RefreshClickListener(this));
		} else {
			entrustTrade.setVisibility(View.GONE);
		}
	}
	
	void showMenu(List<String> options, View anchor) {
		// The chosen option goes to `BuyerMessageListener` with this fragment.
		ListPopup.show(getActivity(), anchor, options, new BuyerMessageListener(this));
	}
	
	void showAcceptDialog(boolean accept) {
		// `accept` picks the prompt and is passed on to `SubcontractActionListener`.
		String acceptText = accept ? "确定接单" : "确定不接此单";
		ConfirmDialog dialog = new ConfirmDialog(getActivity(), acceptText,
				new SubcontractActionListener(this, accept));
		dialog.show(rootView);
	}
}
