/*
 * Seller-side order detail page: it inflates its layout, posts the order number to the detail
 * endpoint, and when the reply is good merges it into the shared Order and fills the text fields,
 * title bar, action buttons and bottom bars from that object. Network replies, clicks, dialogs and
 * popups are handled by separate listener and callback objects that are each given this fragment.
 * setup must run before the view is created because the first load reads order.orderNo. Orders in
 * state 99 or 100 also get one RefundController, built on first fill and reused on every reload.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.app.Activity;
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
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.d.assistant.Order;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.common.ConfirmDialog;
import com.telralor.freelol.ui.common.view.ListPopup;
import com.telralor.freelol.ui.common.view.LoadingImageView;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.ui.main.snapshot.SnapshotFragment;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.FragmentNavigator;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.game.chongnengbase.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class LolSellerOrderDetailFgt extends FragmentRoot {

	private static final Logger LOG = Logger.getLogger(LolSellerOrderDetailFgt.class);

	/**
	 * Set by setup and updated in place by parseDetail; every view fill and bar decision reads
	 * from this object.
	 */
	Order order;

	/**
	 * When true, state 0 in onStateChanged closes the page instead of reloading it.
	 */
	boolean backNavigated = false;
	LolSellerOrderListFgt listFragment;
	View rootView;
	LoadingImageView picView;
	LinearLayout controlLayout;

	// 维权客户端
	RefundController refundController;

	public LolSellerOrderDetailFgt() {
		super(LOG);
	}

	/**
	 * Must be called before createContentView, since loadDetail dereferences order straight away.
	 */
	public void setup(LolSellerOrderListFgt listFragment, Order order) {
		this.listFragment = listFragment;
		this.order = order;
	}

	@Override
	public View createContentView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.lol_seller_order_detail_fgt,
				container, false);
		bindViews();
		// The first load passes false; reloads from onStateChanged pass true, and the flag only
		// travels on to SellerOrderStatusCallback.
		loadDetail(false);
		return rootView;
	}

	private void bindViews() {
		picView = (LoadingImageView) rootView.findViewById(R.id.pic_view);
		controlLayout = (LinearLayout) rootView.findViewById(R.id.order_control_ll);
	}

	void initTitleBar() {
		TitleBar titleBar = new TitleBar(this.getActivity());
		titleBar.showBackButton();
		titleBar.setTitle("订单详情");

		// The overflow icon appears only when there are warnings, and the same list is handed to
		// its click listener for display.
		List<String> warns = OrderTipsUtil.buildOrderWarnings(order);
		if (warns.size() > 0) {
			titleBar.showRightIcon(R.drawable.order_more, new SellerOrderListClickListener(this, warns));
		}
		else {
			titleBar.setRightVisible(false);
		}
	}

	void loadDetail(final boolean setBlock) {
		// Shown here and hidden through stopLoading, which the reply callback can reach.
		showLoading(true, false);

		String url = ApiClient.apiHttpsBase
				+ "/mall/index.php/freelol/get_my_help_other_order_detail";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderno", order.orderNo));

		GameApp.getDataManager(this.getActivity()).postForm(url, params, true,
				new SellerOrderStatusCallback(this, setBlock));
	}

	final void stopLoading() {
		showLoading(false, false);
	}

	void showLoadFailure(String errMsg) {
		if (errMsg.length() > 0) {
			ToastUtil.showToast(this.getActivity(), "订单详情获取失败:"+ errMsg);
		}
		else {
			ToastUtil.showToast(this.getActivity(), "订单详情获取失败!");
		}
	}

	/**
	 * Returns true only when the JSON parses, the status check passes and the views are filled.
	 * For a not-OK reply such as {"msg":"x"}, a toast shows "订单详情获取失败:x", the order is left
	 * untouched and false is returned; bad JSON gives the "数据加载错误" toast.
	 */
	boolean parseDetail(String jsonResult) {

		boolean loadSucess = false;
		try {
			JSONObject resultlObject = new JSONObject(jsonResult);
			// 判断是否成功
			boolean bOK = AppUtils.parseStatusOk(resultlObject, jsonResult);
			if (bOK == false) {
				String statusMsg = JsonUtil.getString(resultlObject, "msg", "");
				showLoadFailure(statusMsg);
				return false;
			}

			// The order has to be merged before fillDetail and initTitleBar, because both read it
			// and the warnings depend on the fresh state.
			order.fillFrom(resultlObject);
			fillDetail();
			initTitleBar();
			loadSucess = true;

		} catch (JSONException e1) {
			showLoadFailure("数据加载错误");
		}

		return loadSucess;
	}

	private void showStatus() {
		TextView view = (TextView) rootView.findViewById(R.id.order_status);
		view.setText(Order.getBuyerStatusText(order));
	}

	void fillDetail() {
		showStatus();

		LinearLayout orderddLayout = (LinearLayout) rootView.findViewById(R.id.seller_order_dd_detail_ll);
		orderddLayout.setVisibility(View.VISIBLE);

		TextView view = (TextView) orderddLayout.findViewById(R.id.orderdetail_dd_date);
		view.setText(order.createDate);

		view = (TextView) orderddLayout.findViewById(R.id.orderdetail_dd_no);
		view.setText(order.orderNo);

		view = (TextView) orderddLayout.findViewById(R.id.orderdetail_dd_title);
		view.setText(order.title);

		view = (TextView) orderddLayout.findViewById(R.id.orderdetail_allow_use_jinbi);
		// Any nonzero allowJinbi counts as allowed, so 2 also shows "可以".
		view.setText(order.allowJinbi != 0 ? "可以" : "不可以");

		view = (TextView) orderddLayout.findViewById(R.id.orderdetail_bf_type);
		// Only 1 and 0 are known values; anything else, for example -1, shows "未知".
		view.setText(order.bfType == 1 ? "补分" : (order.bfType == 0 ? "非补分" : "未知"));

		bindTimes(orderddLayout);

		// 详细信息
		OrderDetailViewBinder.bindOrderDetail(this, orderddLayout, true, order);

		TextView textValue = (TextView) orderddLayout.findViewById(R.id.orderdetail_honor_credit);
		textValue.setText(order.getHonorCredit() + "");

		// 游戏账号信息
		View lookLayout = orderddLayout.findViewById(R.id.look_game_accid_info_ll);
		lookLayout.setOnClickListener(new ViewAccountInfoClickListener(this));

		bindActionButtons();

		// For refund states the controller is created once, so repeated reloads reuse it and only
		// ask it to request the refund detail again.
		if (order.state == 99 || order.state == 100) {
			if (refundController == null) {
				ApplyRefundFinishListener listener = new ApplyRefundFinishListener(this);
				refundController = new RefundController(2, this, rootView, order, listener);
			}

			refundController.requestRefundDetail();
		}

		// Runs after bindActionButtons, so the bar visibility set there is recalculated here from
		// the order state.
		updateBars();
	}

	// 显示接单或者操作
	void updateBars() {
		LinearLayout acceptLayout = (LinearLayout) controlLayout.findViewById(R.id.order_accept_bar);
		LinearLayout operatorLayout = (LinearLayout) controlLayout.findViewById(R.id.order_operator_bar);

		// Outcomes: state 1 and not taken shows the accept bar; state 1 and taken shows the
		// operator bar; 99 or 100 shows neither; any other state sets bOperator, but
		// showOperatorBar displays nothing unless the state is 1.
		boolean bAccept, bOperator;
		bAccept = true;
		bOperator = false;

		if (order.state == 1) {
			if (order.isTakeOrder) {
				bAccept = false;
				bOperator = true;
			}
		}
		else if (order.state == 99 || order.state == 100) {
			// 维权
			bAccept = false;
		}
		else {
			bAccept = false;
			bOperator = true;
		}

		// Both bars are hidden first so that a reload which changes the state never leaves the old
		// bar showing.
		acceptLayout.setVisibility(View.GONE);
		operatorLayout.setVisibility(View.GONE);

		if (bAccept) {
			showAcceptBar();
		}
		else if (bOperator) {
			showOperatorBar();
		}

		// 刷新申请维权信息
		if (refundController != null) {
			refundController.refreshControls();
		}
	}

	// 显示接单栏
	void showAcceptBar() {
		LinearLayout acceptLayout = (LinearLayout) controlLayout.findViewById(R.id.order_accept_bar);
		acceptLayout.setVisibility(View.VISIBLE);

		Button button = (Button) acceptLayout.findViewById(R.id.seller_agree_btn);

		// The button is labelled and wired only while the order has not been taken, which is the
		// only case in which updateBars calls this method.
		if (order.isTakeOrder == false) {
			button.setVisibility(View.VISIBLE);
			button.setText("开始处理");
			button.setOnClickListener(new SellerOrderActionClickListener(this));
		}
	}

	// 显示操作栏
	void showOperatorBar() {
		LinearLayout operatorLayout = (LinearLayout) controlLayout.findViewById(R.id.order_operator_bar);

		if (order.state == 1) {
			operatorLayout.setVisibility(View.VISIBLE);

			Button prButton = (Button) rootView.findViewById(R.id.trade_photograph_evidence);
			Button cButton = (Button) rootView.findViewById(R.id.seller_confirm_send);

			// 拍照取证
			prButton.setVisibility(View.VISIBLE);
			prButton.setOnClickListener(new SellerOrderEvidenceClickListener(this));

			// 确定出账号
			cButton.setVisibility(View.VISIBLE);
			cButton.setOnClickListener(new SellerOrderFinishClickListener(this));
		}
	}

	final static int REQUEST_CODE_ALT = 3231;

	// 接单
	void takeOrder() {
		showLoading(true, false);
		String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/take_order";
		HttpRequest httpRequest = new HttpRequest(url, true, 1);
		httpRequest.addParam("orderno", order.orderNo);
		httpRequest.setListener(new SellerOrderConfirmCallback(this));
		httpRequest.send();
	}

	public void bindTimes(View view) {
		TextView textValue = (TextView) view.findViewById(R.id.orderdetail_dd_starttime);
		// The "待处理" placeholder is used only when the time is empty and the order is not taken; a
		// taken order with an empty time shows an empty field.
		if (order.ddBeginDate.length() == 0 && order.isTakeOrder == false) {
			textValue.setText("待处理");
		} else {
			textValue.setText(order.ddBeginDate);
		}

		textValue = (TextView) view.findViewById(R.id.orderdetail_dd_endtime);
		if (order.ddEndTime.length() == 0 && order.isTakeOrder == false) {
			textValue.setText("待处理");
		} else {
			textValue.setText(order.ddEndTime);
		}
	}

	/**
	 * Lets the picture view reload and show its count, and for state 1 reveals the evidence and
	 * confirm-send buttons.
	 */
	void bindActionButtons() {
		if (picView != null) {
			picView.enableReload(this, true);
			picView.setShowCountInfo(true);
		}

		if (order.state == 1) {
			LinearLayout operatorLayout = (LinearLayout) rootView.findViewById(R.id.order_operator_bar);
			operatorLayout.setVisibility(View.VISIBLE);

			Button prButton = (Button) rootView.findViewById(R.id.trade_photograph_evidence);
			Button cButton = (Button) rootView.findViewById(R.id.seller_confirm_send);

			// 拍照取证
			prButton.setVisibility(View.VISIBLE);
			prButton.setOnClickListener(new SellerOrderEvidenceClickListener(this));

			// 确定出账号
			cButton.setVisibility(View.VISIBLE);
			cButton.setOnClickListener(new SellerOrderFinishClickListener(this));
		}
	}

	@Override
	public void onStateChanged(int newState) {
		// Only state 0 is handled: the title bar is rebuilt and the detail reloaded with setBlock
		// true, unless backNavigated asks for the page to close.
		if (newState == 0) {
			if (backNavigated == false) {
				initTitleBar();
				this.loadDetail(true);
			} else {
				final Activity activity = this.getActivity();
				// getActivity() is used without a null check, so this assumes the fragment is
				// still attached when the state change arrives. State 0 arrives while the fragment
				// manager is still showing this page, so the back press is posted to run after it.
				rootView.post(new Runnable() {
					@Override
					public void run() {
						activity.onBackPressed();
					}
				});
			}
		}
	}

	/**
	 * Confirms completion of the task; DeliverOrderRequestCallback receives the dialog result.
	 */
	void showFinishDialog() {
		ConfirmDialog dialog = new ConfirmDialog(this.getActivity(),
				"您确定已完成任务？", new DeliverOrderRequestCallback(this));
		dialog.show(rootView);
	}

	/**
	 * Warns that without photo evidence the seller bears full responsibility, and relabels OK as
	 * "去拍照"; SellerOrderDialogCallback receives the choice.
	 */
	void showPhotoDialog() {
		String msg = "把交易信息拍下来，做为纠纷处理证据。如果没有，您将承担全责！";
		ConfirmDialog dialog = new ConfirmDialog(
				this.getActivity(), msg, new SellerOrderDialogCallback(this));
		dialog.setOkText("去拍照");
		dialog.show(rootView);
	}

	/**
	 * Stored in pendingAction rather than used as the activity request code, which is always
	 * SNAPSHOT_REQUEST_CODE.
	 */
	final static int REQUEST_CODE_SNAPSHOT = 3232;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both checks must match, and resultCode is not read: after openSnapshot(3232), any return
		// refreshes the list and closes this page, while openSnapshot with another code does
		// nothing on return.
		if (requestCode == SNAPSHOT_REQUEST_CODE && REQUEST_CODE_SNAPSHOT == this.pendingAction) {
			listFragment.refreshAll(true);

			Activity activity = this.getActivity();
			activity.onBackPressed();
		}
	}

	private final int SNAPSHOT_REQUEST_CODE = 4097;
	int pendingAction = 0;

	/**
	 * Remembers why the snapshot screen was opened and passes the order number under "OrderNoKey"
	 * so that screen can identify the order.
	 */
	void openSnapshot(int requestCode) {
		Intent recordIntent = CommonFragmentActivity.createIntent(this.getActivity(), SnapshotFragment.class.getName());
		recordIntent.putExtra("OrderNoKey", order.orderNo);
		pendingAction = requestCode;
		this.startActivityForResult(recordIntent, SNAPSHOT_REQUEST_CODE);
	}

	/**
	 * Shows the items as a popup anchored at the tapped view; SellerOrderActionSelectListener
	 * handles the selection.
	 */
	void showMoreMenu(List<String> items, View clickView) {
		ListPopup.show(this.getActivity(), clickView, items, new SellerOrderActionSelectListener(this));
	}

	// 申请维权
	void applyRefund() {
		ApplyRefundResultListener listener = new ApplyRefundResultListener(this);
		LolApplyRefundFgt applyFgt = new LolApplyRefundFgt();
		// Role 2 matches the value given to RefundController, and the result listener lets the
		// refund page report back to this fragment.
		applyFgt.setup(listener, order, 2);

		FragmentNavigator.goToFragment(this, applyFgt, 0, false);
	}

	// 提交转跑单请求
	void submitPaodan() {
		// Shows the loading state and posts the order number to order_to_paodan; unlike takeOrder,
		// the request is started through execute with SellerOrderFailureCallback.
		showLoading(true, false);
		String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/order_to_paodan";
		HttpRequest httpRequest = new HttpRequest(url, true, 1);
		httpRequest.addParam("orderno", order.orderNo);

		httpRequest.execute(new SellerOrderFailureCallback(this));
	}
}
