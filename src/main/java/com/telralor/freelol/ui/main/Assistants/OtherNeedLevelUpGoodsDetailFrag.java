/*
 * Shows one help-to-rank-up request in detail and lets the viewer apply to help with it.
 * createContentView reads the product number from the hosting activity's intent, inflates the
 * layout, binds the pay button and starts a LevelUpDetailRequest whose observer is an
 * OtherNeedLevelUpGoodsCallback. refreshViews then marks the user's own requests, builds the
 * attribute rows and fills the honor-point text. Pressing the pay button leads to requestHelp,
 * which either sends the user to log in first or posts the apply request straight away.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.d.assistant.LevelUpDetailRequest;
import com.telralor.freelol.d.assistant.Product;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.payment.PayOrder;
import com.telralor.freelol.data.sale.ClaimCallback;
import com.telralor.freelol.network.user.PlayerInfo;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.common.view.LoadingImageView;
import com.telralor.freelol.ui.login.LoginActivity;
import com.telralor.freelol.ui.main.GoodsDetailViews;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.NumberUtil;

import java.util.List;

import org.apache.http.NameValuePair;

public class OtherNeedLevelUpGoodsDetailFrag extends FragmentRoot {
    /**
     * Intent extra key under which the list screen passes the product number; createContentView
     * reads it back from the activity intent.
     */
    public static final String productNoExtraKey = "Key_ProductNo";
    private String productNo = "";
    private GameCategory dataSource = null;
    Product.BuyProduct product;
    private int pageIndex = 0;
    private View rootView = null;
    LoadingImageView loadingView;
    private LinearLayout displayArea = null;
    TextView infoView;
    TextView extraView;
    TextView dateView;
    List<NameValuePair> params = null;
    PayOrder.OrderItem[] products;
    Button payButton;
    String[] tags;
    String timeText;
    float priceRatio;
    float bonusRatio;
    TextView honorView;
    private int highlightColor = 0;

    private void showDetailDialog() {
        // The title bar is built and configured here with a back button and no right-hand control;
        // nothing else keeps a reference to it.
        TitleBar titleBar = new TitleBar(this.getActivity());
        titleBar.setTitle("详情");
        titleBar.showBackButton();
        titleBar.setRightVisible(false);

    }

    @Override
    public void onStateChanged(int statusCode) {
    }

    public void onData(ClaimCallback result) {

    }

    public void onProductChanged(Product product, int status) {

    }

    private void loadHighlightColor() {
        this.highlightColor = this.getResources().getColor(R.color.lightblue);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = this.getActivity().getIntent();
        // productNo is then passed to both the detail request and the apply request.
        productNo = intent.getStringExtra(productNoExtraKey);

        rootView = inflater.inflate(R.layout.goods_detail, null);
        showDetailDialog();
        this.bindViews();
        return rootView;
    }

    private void bindViews() {
        this.displayArea = (LinearLayout) rootView.findViewById(R.id.displayArea);

        this.payButton = (Button) rootView.findViewById(R.id.pay_btn);
        this.setListeners();
        // loadDetail runs last, after the pay button has its listener, so the button is already
        // wired when the detail arrives.
        this.loadDetail();
    }

    private void setListeners() {
        this.payButton.setOnClickListener(new OtherNeedLevelUpDetailClickListener(this));
    }

    private void loadDetail() {
        showLoading(true, false);
        LevelUpDetailRequest r = new LevelUpDetailRequest();
        r.setProductNo(this.productNo);
        // The callback gets both this fragment and the request, so it can read the loaded data and
        // act on the fragment.
        r.setObserver(new OtherNeedLevelUpGoodsCallback(this, r));
        r.load(true);
    }

    void refreshViews() {

        // Order matters: fillInfoRows creates honorView, and updatePrice does nothing while
        // honorView is still null, so the price must be filled after the rows.
        markIfOwnOrder();

        this.fillInfoRows();

        updatePrice();
    }

    private void fillInfoRows() {
        FragmentActivity activity = this.getActivity();
        // Rows are placed by explicit index, 0 to 9, in the first display area; the optional
        // content area goes in as area 1.
        ViewGroup discriptionArea = GoodsDetailViews.createDisplayArea(this.displayArea, false, null, 0);
        GoodsDetailViews.bindAttrRowSimple(activity, discriptionArea, 0, "上分段位: ", product.getSubtitle());
        GoodsDetailViews.bindAttrRowSimple(activity, discriptionArea, 1, "求助者: ", String.format("%s", this.product.nickname));
        GoodsDetailViews.bindAttrRowSimple(activity, discriptionArea, 2, "补分类型: ", product.bfType == 1 ? "补分" : "非补分");
        String enable = product.enabled ? "可以" : "不可以";
        GoodsDetailViews.bindAttrRow(activity, discriptionArea, 3, "使用游戏里的金币: ", null, null, enable, 0xFFFF0000);

        // The honor-point row starts with an empty value; the TextView is kept so updatePrice can
        // set its text later.
        TextView view = (TextView) GoodsDetailViews.bindAttrRow(activity, discriptionArea, 4, "获取荣誉点: ", null, null, "", 0xFFFF0000).findViewById(R.id.item_value);
        this.honorView = view;

        GoodsDetailViews.bindAttrRowSimple(activity, discriptionArea, 5, "游戏角色: ", product.productId);
        GoodsDetailViews.bindAttrRowSimple(activity, discriptionArea, 6, "区服: ", String.format("%s/%s", product.server, product.region));
        int finishTime = NumberUtil.parseInt(product.finishTime);
        // Integer division by 24 truncates, so the row is labelled in days: 50 gives 2, and 23
        // gives 0, which shows the "less than one day" text.
        finishTime = finishTime / 24;
        String detailValue = finishTime > 0 ? "" + finishTime : "小于1天";
        GoodsDetailViews.bindAttrRowSimple(activity, discriptionArea, 7, "完成时间(天): ", detailValue);
        GoodsDetailViews.bindAttrRowSimple(activity, discriptionArea, 8, "已申请帮Ta的", String.format("%s人", product.maxQtyPerDay));
        GoodsDetailViews.bindAttrRowSimple(activity, discriptionArea, 9, "发布日期", String.format("%s", product.createDate));

        // A second area headed with the boosting content appears only when additionInfo has text,
        // with that text as the row label.
        if (this.product.additionInfo.length() > 0) {
            ViewGroup detailsArea = GoodsDetailViews.createDisplayArea(this.displayArea, true, "代练内容", 1);
            GoodsDetailViews.bindAttrRowSimple(activity, detailsArea, 0, this.product.additionInfo, "");
        }
    }

    private void updatePrice() {
        if (this.honorView != null) {
            String honorPoints;

            // bfType 0 takes the points from bfPurchaseCredit and any other value takes them from
            // maxAuthDuanwei, the same choice the list rows make.
            if (this.product.bfType == 0) {
                honorPoints = this.product.bfPurchaseCredit;
            } else {
                honorPoints = this.product.maxAuthDuanwei;
            }
            this.honorView.setText(honorPoints);

            // The same points text also goes to the price label next to the pay button.
            TextView honorView = (TextView)this.rootView.findViewById(R.id.pay_prices_tv);
            honorView.setText(honorPoints);
        }
    }

    /**
     * Returns the player's uuid, or null when no player info is stored. The caller compares
     * this value with product.uuid.
     */
    public static String getCurrentUserId(Context context) {
        PlayerInfo p = GameApp.getDeviceManager(context).getPlayerInfo();
        if (p != null) {
            return p.uuid;
        }
        return null;
    }

    // Disables the pay button when the request was posted by the current user.
    final boolean markIfOwnOrder() {
        boolean isOwn = false;
        String uuid = getCurrentUserId(this.getActivity());
        // Without player info, uuid is null and the request is never treated as the user's own, so
        // the button stays enabled.
        if (uuid != null && uuid.equals(this.product.uuid)) {
            this.payButton.setText("自已的求助");
            this.payButton.setBackgroundColor(this.getResources().getColor(R.color.lightblue));
            this.payButton.setEnabled(false);
            isOwn = true;
        }
        return isOwn;
    }

    final void requestHelp() {
        if (!GameApp.getSettingsManager(this.getActivity()).isLoggedIn()) {
            // The result listener is set before login starts, so the outcome of the login flow
            // comes back to this fragment.
            this.setResultListener(new OtherNeedLevelUpResultListener(this));
            LoginActivity.startLogin(OtherNeedLevelUpGoodsDetailFrag.this.getActivity(), OtherNeedLevelUpGoodsDetailFrag.this);
        } else {

            this.submitHelpRequest();
        }
    }

    final void submitHelpRequest() {
        showLoading(true, false);
        // The endpoint is built on ApiClient.apiHttpsBase, and the only parameter sent is the
        // product number read from the intent.
        String uri = String.format("%s/mall/index.php/freelol/apply_help_other", ApiClient.apiHttpsBase);
        HttpRequest request = new HttpRequest(uri, true, 1);
        request.addParam("productno", this.productNo);
        request.setListener(new OtherNeedLevelUpSubmitCallback(this));
        request.send();

    }
}
