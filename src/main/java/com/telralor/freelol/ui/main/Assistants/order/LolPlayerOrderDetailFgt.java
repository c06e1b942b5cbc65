/*
 * Shows one order's details and the actions its state allows. setup must supply the list fragment
 * and the order before the view is created. createContentView builds the title bar, then
 * loadDetail requests the detail asynchronously. logLifecycle parses a detail response, fills the
 * order and calls bindDetail, which fills every field and ends with updateBars to choose which
 * control bar appears. Each action (adjustment agree or reject, confirm finish, refund, like
 * sharing) builds a request, dialog or fragment whose listener receives this fragment. In states
 * 99 and 100, a RefundController kept in adjustHelper drives the refund section.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.FragmentNavigator;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.freelol.util.ShareUtil;
import com.telralor.game.chongnengbase.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 订单详情界面
 */
public class LolPlayerOrderDetailFgt extends FragmentRoot {
    private static final Logger LOG = Logger.getLogger(LolPlayerOrderDetailFgt.class);

    LolPlayerOrderListFgt listFgt;
    View rootView;

    Order order;

    LoadingImageView picView;
    LinearLayout controlLayout;

    /**
     * Created lazily in bindDetail for states 99 and 100 and reused on later binds; otherwise it
     * stays null, which updateBars checks.
     */
    RefundController adjustHelper;

    /**
     * When true, onStateChanged with state 0 triggers a back press instead of rebuilding the title
     * bar.
     */
    boolean exitOnBack = false;

    public LolPlayerOrderDetailFgt()
    {
        super(LOG);
    }

    /**
     * Must be called before the view is created; initTitleBar reads order.state right away.
     */
    public void setup(LolPlayerOrderListFgt listFgt, Order order) {
        this.listFgt = listFgt;
        this.order = order;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lol_player_order_detail_fgt, container, false);
        initTitleBar();
        initViews();
        // The detail load is asynchronous, so the fields are bound later by its callback, not in
        // this method.
        loadDetail(false);
        setupPicView();

        return rootView;
    }

    private void initViews() {
        View pic_view = rootView.findViewById(R.id.pic_view);
        // The layout may lack pic_view; picView then stays null, and setupPicView skips it.
        if (pic_view != null) {
            picView = (LoadingImageView)pic_view;
        }
        controlLayout = (LinearLayout)rootView.findViewById(R.id.order_control_ll);
    }

    void initTitleBar() {
        TitleBar titleBarObj = new TitleBar(getActivity());
        titleBarObj.showBackButton();
        // Maps state codes to titles: 0 awaiting payment, 1 awaiting delivery, 2 awaiting
        // confirmation, 3 completed, 99 refund requested. Any other code, such as 100, sets no
        // title here.
        if (order.state == 0) {
            titleBarObj.setTitle("待付款订单");
        } else if (order.state == 1) {
            titleBarObj.setTitle("待收货订单");
        } else if (order.state == 2) {
            titleBarObj.setTitle("待确认订单");
        } else if (order.state == 3) {
            titleBarObj.setTitle("已完成订单");
        } else if (order.state == 99) {
            titleBarObj.setTitle("申请退单订单");
        }

        // The more icon appears only if OrderTipsUtil returns at least one hint; the list is
        // handed to OrderFilterClickListener.
        List<String> hintList = OrderTipsUtil.buildOrderHints(order);
        if (hintList.size() > 0) {
            titleBarObj.showRightIcon(R.drawable.order_more, new OrderFilterClickListener(this, hintList));
        }
        else {
            titleBarObj.setRightVisible(false);
        }
    }

    /**
     * bContactSeller is not read here; it is only passed through to OrderDetailCommentCallback.
     */
    void loadDetail(boolean bContactSeller) {
        showLoading(true, false);
        String strURL = ApiClient.apiHttpsBase + "/mall/index.php/freelol/get_assistant_me_order_detail";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("orderno", order.orderNo));

        GameApp.getDataManager(getActivity()).getWithType(strURL, null, params, true, new OrderDetailCommentCallback(this, bContactSeller));
    }

    final void refresh() {
        showLoading(false, false);
    }

    void showLoadError(String msg) {
        // An empty server message gives the generic failure toast; a message of "timeout" shows
        // the failure text followed by ":timeout".
        if (msg.length() > 0) {
            ToastUtil.showToast(getActivity(), "订单详情获取失败:" + msg);
        } else {
            ToastUtil.showToast(getActivity(), "订单详情获取失败!");
        }
    }

    /**
     * If AppUtils reports a failed status, the msg field is shown as an error. Otherwise, the
     * order is filled from the JSON and all views are rebound. Parse errors are only printed and
     * leave the views as they were.
     */
    void logLifecycle(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean bSuccess = AppUtils.parseStatusOk(jsonObject, response);
            if (bSuccess == false) {
                String message = JsonUtil.getString(jsonObject, "msg", "");
                showLoadError(message);
            } else {
                // Fills the Order given to setup, which every later bind and action reads.
                order.fillFrom(jsonObject);
                bindDetail();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void bindStatus() {
        TextView tvOrderStatus = (TextView) rootView.findViewById(R.id.order_status);
        String status = Order.getSellerStatusText(this.order);
        tvOrderStatus.setText(status);
        // The help icon appears only when there is a queue (arrangeCount), a queue position other than -1, and state 1
        // at the same time. The click listener is attached in every case.
        if (this.order.arrangeCount > 0 && this.order.userArrange != -1 && this.order.state == 1) {
            Drawable nav_up = getResources().getDrawable(R.drawable.help32);
            // setCompoundDrawables draws the drawable with its current bounds, so the bounds are
            // set to its minimum size first.
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());    
            tvOrderStatus.setCompoundDrawables(null, null, nav_up, null);
        }
        tvOrderStatus.setOnClickListener(new OrderDetailLikeClickListener(this));
    }

    void bindDetail() {
        bindStatus();

        LinearLayout llDetail = (LinearLayout)rootView.findViewById(R.id.order_dd_detail);
        llDetail.setVisibility(View.VISIBLE);

        TextView tvOrderId = (TextView) llDetail.findViewById(R.id.orderdetail_dd_no);
        tvOrderId.setText(order.orderNo);

        TextView tvOrderDate = (TextView) llDetail.findViewById(R.id.orderdetail_dd_date);
        tvOrderDate.setText(order.createDate);

        TextView tvOrderTitle = (TextView) llDetail.findViewById(R.id.orderdetail_dd_title);
        tvOrderTitle.setText(order.title);

        TextView tvPurchaseCredit = (TextView) llDetail.findViewById(R.id.orderdetail_purchase_credit);
        tvPurchaseCredit.setText("" + order.getPurchaseCredit());

        TextView tvBFType = (TextView)llDetail.findViewById(R.id.orderdetail_bf_type);
        tvBFType.setText(order.bfType == 1 ? "补分" : (order.bfType == 0 ? "非补分" : "未知"));

        TextView tvAllowUseJinbi = (TextView)llDetail.findViewById(R.id.orderdetail_allow_use_jinbi);
        tvAllowUseJinbi.setText(order.allowJinbi != 0 ? "可以" : "不可以");

        showDates(llDetail);

        OrderDetailViewBinder.bindOrderDetail(this, llDetail, false, order);
        SellerInfoBinder.bindSellerInfo(getActivity(), llDetail, order);

        View llLookGameAccIDInfo = llDetail.findViewById(R.id.look_game_accid_info_ll);
        llLookGameAccIDInfo.setOnClickListener(new OrderDetailAccountClickListener(this));

        // In the refund states 99 and 100, the refund controller is created once with type 1 and
        // asked for the refund detail.
        if (order.state == 99 || order.state == 100) {
            if (adjustHelper == null) {
                adjustHelper = new RefundController(1, this, rootView, this.order, new OrderDetailRefundFinishCallback(this));
            }
            adjustHelper.requestRefundDetail();
            adjustHelper.requestRefundDetail();
        }

        // Runs last, so the bar choice sees the freshly filled order.
        updateBars();
    }

    /**
     * Shows the adjustment bar (with the accept bar) when the other side requested a supplement
     * and the buyer's answer is pending; otherwise it shows the operator bar. In the refund
     * states, neither is shown and control is left to adjustHelper. All three bars are hidden
     * first, so a rebind after a state change leaves no stale bar.
     */
    void updateBars() {
        boolean bAdjust = false;
        boolean bAccept = false;
        boolean bOperator = false;

        LinearLayout llAdjust = (LinearLayout) controlLayout.findViewById(R.id.order_adjust_info_bar);
        LinearLayout llAccept = (LinearLayout) controlLayout.findViewById(R.id.order_accept_bar);
        LinearLayout llOperator = (LinearLayout) controlLayout.findViewById(R.id.order_operator_bar);

        if (order.adjustType == Order.ADJUST_SUPPLEMENT && order.adjustBuyerState == Order.ADJUST_BUYER_PENDING) {
            bAdjust = true;
        }
        else {
            bOperator = true;
        }

        if (order.state == 99 || order.state == 100) {
            bAdjust = false;
            bOperator = false;
        }
        llAdjust.setVisibility(View.GONE);
        llAccept.setVisibility(View.GONE);
        llOperator.setVisibility(View.GONE);

        if (bAdjust) {
            showAdjustBar();
        }
        else if (bOperator) {
            showOperatorBar();
        }
        if (adjustHelper != null) {
            adjustHelper.refreshControls();
        }
    }

    void showAdjustBar() {
        LinearLayout llAdjust = (LinearLayout) controlLayout.findViewById(R.id.order_adjust_info_bar);

        llAdjust.setVisibility(View.VISIBLE);
        TextView tvReason = (TextView)llAdjust.findViewById(R.id.adjust_reason);

        // The extra cost is the credit for type 1 minus that for type 0; for example, 120 and 100
        // show 20 in the message.
        int nNewPurchaseCredit = this.order.getPurchaseCreditFor(1);
        int nOldPurchaseCredit = this.order.getPurchaseCreditFor(0);
        int nMorePurchaseCredit = nNewPurchaseCredit - nOldPurchaseCredit;

        tvReason.setText("对方请求类型转为补分，您需要多付" + nMorePurchaseCredit + "能量值, 理由:\n" + this.order.adjustReason);
        // The detail link appears, and the reason becomes tappable, only when an adjustment
        // picture exists; both share one listener.
        if (this.order.adjustPicture.length() > 0) {
            TextView view = (TextView)llAdjust.findViewById(R.id.view_adjust_detail);
            view.setVisibility(View.VISIBLE);

            OrderDetailImageClickListener imageClickListener = new OrderDetailImageClickListener(this);
            tvReason.setOnClickListener(imageClickListener);
            view.setOnClickListener(imageClickListener);
        }

        // The accept bar is shown with the adjustment: agree goes to
        // OrderDetailOnDeleteClickListener and decline to OrderDetailOnFinishClickListener.
        LinearLayout llAccept = (LinearLayout) controlLayout.findViewById(R.id.order_accept_bar);

        llAccept.setVisibility(View.VISIBLE);
        Button btnAgree = (Button) llAccept.findViewById(R.id.player_agree_btn);
        btnAgree.setVisibility(View.VISIBLE);
        btnAgree.setText("同意转为补分");
        btnAgree.setOnClickListener(new OrderDetailOnDeleteClickListener(this));

        Button btnDecline = (Button) llAccept.findViewById(R.id.player_decline_btn);
        btnDecline.setVisibility(View.VISIBLE);
        btnDecline.setText("拒绝转为补分");
        btnDecline.setOnClickListener(new OrderDetailOnFinishClickListener(this));
    }

    /**
     * Two steps: with showFirst true, only the confirmation dialog is shown, and its callback
     * receives this fragment; with false, the reject request is sent directly.
     */
    void handleAdjustReject(boolean showFirst) {
        if (showFirst) {
            ConfirmDialog dlg = new ConfirmDialog(getActivity(), "确定拒绝对方的请求?", new OrderDetailPermissionFallbackCallback(this));
            dlg.show(rootView);
            return;
        }

        String strURL = ApiClient.apiHttpsBase + "/mall/index.php/Freelol/adjust_buyer_reject";
        HttpRequest request = new HttpRequest(strURL, true, 1);
        request.addParam("orderno", order.orderNo);
        request.setListener(new OrderDetailSuccessCallback(this));
        request.send();
    }

    /**
     * Sends the agree request without a confirmation step; the reply goes to
     * OrderDetailRetryCallback.
     */
    final void requestAdjustAgree() {
        String strURL = ApiClient.apiHttpsBase + "/mall/index.php/Freelol/adjust_buyer_agree";
        HttpRequest request = new HttpRequest(strURL, true, 1);
        request.addParam("orderno", order.orderNo);
        request.setListener(new OrderDetailRetryCallback(this));
        request.send();
    }

    void showOperatorBar() {
        // bFind records whether any button was made visible; if none was, the whole operator bar
        // is hidden at the end.
        boolean bFind = false;
        LinearLayout llOperator = (LinearLayout) controlLayout.findViewById(R.id.order_operator_bar);

        if (order.state == 1) { // 1 待收货
            llOperator.setVisibility(View.VISIBLE);
            Button btn1 = (Button) rootView.findViewById(R.id.player_order_btn1);
            btn1.setVisibility(View.VISIBLE);
            // The like-sharing button is shown only when arrangeCount is positive; otherwise btn1 is
            // hidden.
            if (order.arrangeCount > 0) {
                bFind = true;
                btn1.setVisibility(View.VISIBLE);
                btn1.setText("让朋友点赞提升排位");
                btn1.setOnClickListener(new OrderDetailOnSubmitClickListener(this));
            } else {
                btn1.setVisibility(View.GONE);
            }

            // btn2 and btn3 stay hidden in state 1, so with arrangeCount 0 no button shows and the
            // bar is hidden.
            Button btn2 = (Button) llOperator.findViewById(R.id.player_order_btn2);
            btn2.setVisibility(View.GONE);
            btn2.setText("申请退单");

            Button btn3 = (Button) llOperator.findViewById(R.id.player_order_btn3);
            btn3.setVisibility(View.GONE);
        } else if (order.state == 2) { // 2 待确认
            // State 2 offers a refund on btn1 and confirmation of receipt on btn2.
            llOperator.setVisibility(View.VISIBLE);
            Button btn1 = (Button) rootView.findViewById(R.id.player_order_btn1);
            btn1.setVisibility(View.VISIBLE);
            btn1.setText("申请退单");
            btn1.setOnClickListener(new OrderDetailRefundClickListener(this));
            bFind = true;

            Button btn3 = (Button) rootView.findViewById(R.id.player_order_btn3);
            btn3.setVisibility(View.GONE);

            Button btn2 = (Button) rootView.findViewById(R.id.player_order_btn2);
            btn2.setVisibility(View.VISIBLE);
            btn2.setText("确认收货");
            btn2.setOnClickListener(new OrderDetailOnReportClickListener(this));
            bFind = true;
        } else if (order.state == 3) { // 3 完成
            // A finished order offers a refund only when isAllowRefund is 1.
            if (order.isAllowRefund == 1) { 
                llOperator.setVisibility(View.VISIBLE);
                Button btn1 = (Button) rootView.findViewById(R.id.player_order_btn1);
                btn1.setVisibility(View.VISIBLE);
                btn1.setText("申请退单");
                btn1.setOnClickListener(new OrderDetailOnReloadClickListener(this));
                bFind = true;
            }
        }

        if (bFind == false) {
            llOperator.setVisibility(View.GONE);
        }
    }

    /**
     * The link carries the order number as a query parameter, so a like made through it refers to
     * this order.
     */
    final void shareZan() {
        String strURL = ApiClient.apiHttpsBase + "/mall/index.php/freelol/getViewOrderZan?orderno=" + order.orderNo;
        ShareUtil.share(getActivity(), "LOL免费上分", "帮我点个赞吧，我要快速免费上分", strURL, null, null);
    }

    /**
     * The parameter shadows the rootView field; bindDetail passes llDetail. An empty date shows
     * the pending text only while the order is not taken; a taken order with an empty date shows
     * empty text.
     */
    public void showDates(View rootView) {
        TextView tvDDBeginDate = (TextView) rootView.findViewById(R.id.orderdetail_dd_starttime);
        if (order.ddBeginDate.length() == 0 && !order.isTakeOrder) {
            tvDDBeginDate.setText("待处理");
        } else {
            tvDDBeginDate.setText(order.ddBeginDate);
        }

        TextView tvDDEndDate = (TextView) rootView.findViewById(R.id.orderdetail_dd_endtime);
        if (order.ddEndTime.length() == 0 && !order.isTakeOrder) {
            tvDDEndDate.setText("待处理");
        } else {
            tvDDEndDate.setText(order.ddEndTime);
        }
    }

    @Override
    public void onStateChanged(int state) {
        // Only state 0 is handled; every other state is ignored.
        if (state != 0) {
            return;
        }

        if (exitOnBack == false) {
            initTitleBar();
        }
        else {
            // State 0 arrives while the fragment manager is still showing this page (popping the
            // page above it); the back press is posted so it runs after that transaction.
            final android.app.Activity activity = this.getActivity();
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    activity.onBackPressed();
                }
            });
        }
    }

    private void setupPicView() {
        // Only runs if initViews found the picture view.
        if (picView != null) {
            picView.enableReload(this, true);
            picView.setShowCountInfo(true);
        }
    }

    /**
     * Uses the order passed in, not this.order. Loading stays shown until
     * OrderDetailCancelCallback handles the reply.
     */
    void confirmFinish(Order order) {
        showLoading(true, false);
        String strURL = ApiClient.apiHttpsBase + "/mall/index.php/freelol/confirm_finish_order";

        HttpRequest request = new HttpRequest(strURL, true, 0);
        request.addParam("orderno", order.orderNo);
        request.setListener(new OrderDetailCancelCallback(this));
        request.send();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    void hookEmpty() {
    }

    /**
     * Asks for confirmation first; the dialog callback receives both this fragment and the order.
     */
    public void confirmComplete(Order order) {
        String msg = "您确定指定代练服务已完成？\r\n如果私下交易，在未完成代练就确认完成，我们将无法保证您的权益!";
        ConfirmDialog dlg = new ConfirmDialog(getContext(), msg, new OrderDetailPermissionCallback(this, order));
        dlg.show(rootView);
    }

    /**
     * Opens the refund form as the buyer (type 1) for this order; its result is reported through
     * OrderDetailRefundCallback.
     */
    void openRefund() {
        OrderDetailRefundCallback c = new OrderDetailRefundCallback(this);
        LolApplyRefundFgt fgt = new LolApplyRefundFgt();
        fgt.setup(c, this.order, 1);
        FragmentNavigator.goToFragment(this, fgt, 0, false);
    }

    void showMenu(List<String> hintList, View view) {
        // Shows the hint strings in a popup anchored to view; a selection goes to
        // OrderDetailMenuCallback.
        ListPopup.show(getActivity(), view, hintList, new OrderDetailMenuCallback(this));
    }
}
