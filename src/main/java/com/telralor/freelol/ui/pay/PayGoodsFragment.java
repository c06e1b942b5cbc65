/*
 * Shows a checkout screen for a PayInfo order, which must be set with setPayOrder before the view
 * is created. The user picks a pay type; the pay button either calls submitPayment directly or,
 * for balance pay, first goes through a password popup. submitPayment posts the order to
 * get_pay_no, and handlePayResponse checks the reply and either settles balance or test pay or
 * hands off to Alipay or UnionPay. Each route reports to onPayResult, which opens
 * PaySuccessFragment or shows a toast. The fragment registers with PayGoodsActivity for activity
 * results in bindListeners and unregisters in onDestroyView.
 */
package com.telralor.freelol.ui.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.analytics.AnalyticsHelper;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.payment.PayInfo;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.common.ColorTextUtil;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.ui.user.seller.PasswordConfirmPopup;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.FragmentNavigator;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.freelol.util.NumberUtil;
import com.telralor.game.chongnengbase.ToastUtil;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class PayGoodsFragment extends FragmentRoot {
    /**
     * This is the analytics event key recorded each time a payment is submitted.
     */
    private static final String EVENT_PAY_WITH_TYPE = "payWithType";

    private static final Logger LOG = Logger.getLogger(PayGoodsFragment.class);
    private static final String EMPTY_STRING = "";

    public enum PayResult {
        EnPayRe_OK,
        EnPayRe_Fail,
        EnPayRe_Cancel
    }

    /**
     * The request code is shared with ActivityResultBridge and onActivityResult, and both ignore
     * results carrying any other code.
     */
    public static final int REQUEST_PAY_CODE = 10;

    private View rootView;

    /**
     * Holds the selected pay type; it starts as UnionPay to match the checkbox that bindViews
     * checks.
     */
    PayInfo.PayType payMode = PayInfo.PayType.EnPay_UnionPay;
    /**
     * Must be set before createContentView runs, because bindViews, selectPayMode and logEvent
     * read it without a null check.
     */
    PayInfo payOrder;

    Button payButton;
    LinearLayout unionPayLayout, balanceLayout, aliPayLayout, testPayLayout;
    /**
     * Holds the checkbox currently shown as checked; selectPayMode unchecks it before checking the
     * new one.
     */
    CheckBox payTypeCheckBox;

    View.OnClickListener clickListener = new PayGoodsClickListener(this);

    /**
     * Registered with the hosting PayGoodsActivity in bindListeners and removed in onDestroyView.
     */
    PayGoodsActivity.PayResultHandler resultListener3 = new ActivityResultBridge(this);

    public PayGoodsFragment() {
        super(LOG);
    }

    public void setPayOrder(PayInfo order) {
        this.payOrder = order;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay_fragment, container, false);

        // Builds the title bar and its back button.
        showLoadingDialog();

        bindViews();

        bindListeners();

        // 如果不是充值，或者充值目标是商品寄存，则要查询用户余额
        if (payOrder.payMode != PayInfo.PayMode.ENPayMode_Recharge
                || payOrder.rechargeTarget == PayInfo.RechargeTarget.ENRechargeTarget_CommodityDeposit) {
            // Only this path leads to showBalance, which is the only place that makes the balance
            // row visible and gives it a click listener.
            loadBalance();
        }

        return rootView;
    }

    /**
     * Switches the checked pay-type box, and reselecting the current type does nothing. Balance
     * pay is refused when the fee exceeds payOrder.buyPrice, which showBalance fills with the
     * account balance: a fee of 120 against a balance of 100 shows the shortage toast and leaves
     * payMode unchanged.
     */
    void selectPayMode(PayInfo.PayType type) {
        if (payMode == type) {
            return;
        }

        if (type == PayInfo.PayType.EnPay_BalancePay) {
            if (payOrder.fee > payOrder.buyPrice) {
                ToastUtil.showToast(getActivity(), "余额不足，请选择其他支付方式");
                return;
            }
        }

        if (payTypeCheckBox != null) {
            payTypeCheckBox.setChecked(false);
        }

        int id = 0;

        switch (type) {
            case EnPay_UnionPay:
                id = R.id.pay_unionpay_cb;
                break;
            case EnPay_AliPay:
                id = R.id.pay_alipay_cb;
                break;
            case EnPay_BalancePay:
                id = R.id.pay_balance_cb;
                break;
        }

        // The box is looked up by id each time, so payTypeCheckBox always refers to the most
        // recently checked box.
        payTypeCheckBox = (CheckBox) rootView.findViewById(id);
        payTypeCheckBox.setChecked(true);

        payMode = type;
    }

    /**
     * Acts as the pay button's entry point. Balance pay first shows PasswordConfirmPopup, whose
     * PasswordCallback calls submitPayment only after a confirmed match; every other type submits
     * at once.
     */
    void onPayModeClicked(PayInfo.PayType type) {
        if (type == PayInfo.PayType.EnPay_BalancePay) {
            PasswordConfirmPopup inputPopup = new PasswordConfirmPopup(getActivity(), new PasswordCallback(this, type));

            inputPopup.setHint2("");
            inputPopup.checkPassword("TryLoginPasswrod", 5);
            inputPopup.showPopup(rootView, true);
        } else {
            submitPayment(type);
        }
    }

    /**
     * Posts the order to get_pay_no to obtain a payment number, and PayNoCallback passes the reply
     * and the chosen type to handlePayResponse. The form carries the pay way, order number, amount
     * and the ordinal of payOrder.payMode, plus at most one extra field chosen by the mode.
     */
    void submitPayment(PayInfo.PayType type) {
        String payWay = EMPTY_STRING;

        switch (type) {
            case EnPay_UnionPay:
                payWay = "";
                break;

            case EnPay_AliPay:
                payWay = "";
                break;

            case EnPay_BalancePay:
                payWay = "";
                break;

            case EnPay_WeiPay:
                payWay = "";
                break;

            case EnPay_TestPay:
                payWay = "";
                break;
        }

        logEvent(EVENT_PAY_WITH_TYPE, null);

        String url = ApiClient.apiHttpsBase + "/mall/index.php/pay/get_pay_no";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("payment", payWay));
        params.add(new BasicNameValuePair("orderno", payOrder.orderNo));
        params.add(new BasicNameValuePair("amount", String.format(EMPTY_STRING, payOrder.fee)));
        // The mode is sent as an enum ordinal, so reordering the PayInfo.PayMode constants changes
        // what the server receives.
        params.add(new BasicNameValuePair("type", String.valueOf(payOrder.payMode.ordinal())));

        // VIP opening sends pageNo as vip, sale-ensure sends pageSize as sale_ensure_id, deposit
        // recharges add deposit=1, and other modes add nothing.
        if (payOrder.payMode == PayInfo.PayMode.ENPayMode_OpenVip) {
            params.add(new BasicNameValuePair("vip", String.valueOf(payOrder.pageNo)));
        } else if (payOrder.payMode == PayInfo.PayMode.ENPayMode_SaleEnsure) {
            params.add(new BasicNameValuePair("sale_ensure_id", String.valueOf(payOrder.pageSize)));
        } else if (payOrder.payMode == PayInfo.PayMode.ENPayMode_Recharge) {
            if (payOrder.rechargeTarget == PayInfo.RechargeTarget.ENRechargeTarget_CommodityDeposit) {
                params.add(new BasicNameValuePair("deposit", "1"));
            }
        }

        // This loading state is cleared by PayNoCallback through hideLoading.
        showLoading(true, false);

        GameApp.getDataManager(getActivity()).postForm(url, params, true, new PayNoCallback(this, type));
    }

    /**
     * Parses the get_pay_no reply and returns whether that step went through. If AppUtils rejects
     * the status, the server's msg is toasted and false is returned. Balance and test pay finish
     * here, where a status of 1 reports OK and any other value reports Fail. Online types first
     * compare the server amount with the local fee and stop on a mismatch, then launch Alipay or
     * UnionPay; any other type shows an unsupported toast.
     */
    boolean handlePayResponse(String responseString, PayInfo.PayType type) {
        boolean result = true;

        try {
            JSONObject jsonObj = new JSONObject(responseString);

            if (!AppUtils.parseStatusOk(jsonObj, null)) {
                String msg = JsonUtil.getString(jsonObj, "msg");
                ToastUtil.showToast(getActivity(), msg);

                return false;
            }

            if (type == PayInfo.PayType.EnPay_BalancePay) {
                // 余额支付
                int status = JsonUtil.getInt(jsonObj, "status", 0);
                onPayResult(status == 1 ? PayResult.EnPayRe_OK : PayResult.EnPayRe_Fail, "");
                return status == 1;
            } else if (type == PayInfo.PayType.EnPay_TestPay) {
                int status = JsonUtil.getInt(jsonObj, "status", 0);
                onPayResult(status == 1 ? PayResult.EnPayRe_OK : PayResult.EnPayRe_Fail, "");
                return status == 1;
            } else {
                // 调起在线支付
                String payNo = JsonUtil.getString(jsonObj, "payno", EMPTY_STRING);
                String orderNo = JsonUtil.getString(jsonObj, "orderno", EMPTY_STRING);
                String amount = JsonUtil.getString(jsonObj, "amount");
                // NumberUtil converts both sides to int, so the check compares whole numbers
                // rather than a string against a float.
                int amountCent = NumberUtil.parseCents(amount);
                int amountYuan100 = NumberUtil.toCents(payOrder.fee);

                if (amountCent != amountYuan100) {
                    ToastUtil.showToast(getActivity(), "支付金额不正确");
                    return false;
                }

                switch (type) {
                    case EnPay_AliPay:
                        String callbackUrl = JsonUtil.getString(jsonObj, "alipay_callback_url");
                        startAliPay(payNo, JsonUtil.getString(jsonObj, "alipay_url"), callbackUrl);
                        break;
                    case EnPay_UnionPay:
                        startUnionPay(payNo, orderNo);
                        break;
                    default:
                        ToastUtil.showToast(getActivity(), "暂时不支持该支付");
                        result = false;
                        break;
                }
            }
        } catch (JSONException e) {
            // A malformed reply only prints the stack trace and returns false, without a toast or
            // a call to onPayResult.
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Starts UnionPay's PayActivity through UPPayAssistEx with the pay number returned by
     * get_pay_no.
     */
    void startUnionPay(String payNo, String orderNo) {
        UPPayAssistEx.startPayByJAR(getActivity(), PayActivity.class, null, null, payNo, "");
    }

    /**
     * Each call builds a new PayTaskLauncher, whose background thread and handler bring the Alipay
     * outcome back to onPayResult. alipayUrl is the string that reaches PayTask.pay.
     */
    void startAliPay(String payNo, String alipayUrl, String alipayCallbackUrl) {
        // 准备支付，以及得到回调
        PayTaskLauncher payment= new PayTaskLauncher(this);
        payment.launchAlipay(payNo, alipayUrl, alipayCallbackUrl);
    }

    @Override
    public void onStateChanged(int state) {
        // Rebuilds the title bar on every state change.
        showLoadingDialog();
    }

    @Override
    public void onDestroyView() {
        ((PayGoodsActivity) getActivity()).removeResultHandler(resultListener3);
        // The bridge registered in bindListeners has been removed by this point, so the activity
        // no longer forwards results to a fragment without a view.
        super.onDestroyView();
    }

    /**
     * 为了切换支付方式，需要查询用户账户里面有多少钱
     */
    void loadBalance() {
        // Posts to get_balance with no form fields, and BalanceCallback clears this loading state
        // and passes the body to showBalance.
        showLoading(true, false);

        String url = ApiClient.apiHttpsBase + "/mall/index.php/money/get_balance";
        GameApp.getDataManager(getActivity()).postForm(url, null, true, new BalanceCallback(this));
    }

    /**
     * 显示账户的余额
     */
    void showBalance(String responseString) {
        // Makes the balance row visible and clickable, then stores the numeric balance in
        // payOrder.buyPrice for selectPayMode's fee check. If the reply lacks a balance key, the
        // JSONException is caught after the row is already shown.
        try {
            balanceLayout = (LinearLayout) rootView.findViewById(R.id.pay_type_balance_ll);
            balanceLayout.setVisibility(View.VISIBLE);
            balanceLayout.setOnClickListener(clickListener);

            JSONObject jsonObj = new JSONObject(responseString);
            String balance = jsonObj.getString("balance");
            payOrder.buyPrice = Float.valueOf(balance);

            TextView balanceView = (TextView) rootView.findViewById(R.id.pay_user_balance);
            // The balance figure is highlighted in red inside the label text.
            ColorTextUtil.setHighlightText(balanceView, String.format("你账号可用余额：%s元", balance), balance, Color.RED);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the goods name and price texts from payOrder and caches the views that
     * PayGoodsClickListener compares against; balanceLayout is assigned later in showBalance.
     */
    private void bindViews() {
        TextView titleText = (TextView) rootView.findViewById(R.id.pay_goods_name);
        titleText.setText(payOrder.subject);

        TextView amountText = (TextView) rootView.findViewById(R.id.pay_amount);
        amountText.setText(String.format(EMPTY_STRING, payOrder.fee) + "");

        //价格tip
        TextView priceTv = (TextView)rootView.findViewById(R.id.pay_prices_tv);
        priceTv.setText(NumberUtil.formatPrice(payOrder.fee));

        unionPayLayout = (LinearLayout) rootView.findViewById(R.id.pay_type_unionpay_ll);
        aliPayLayout = (LinearLayout) rootView.findViewById(R.id.pay_type_alipay_ll);
        // UnionPay's box is the initial payTypeCheckBox, matching the default payMode.
        payTypeCheckBox = (CheckBox) rootView.findViewById(R.id.pay_unionpay_cb);

        payButton = (Button) rootView.findViewById(R.id.pay_btn);
        payButton.setText(R.string.pay_order_btn_tip);
    }

    /**
     * Must run after bindViews, since it uses the views found there; registering resultListener3
     * is what lets the activity forward pay results.
     */
    private void bindListeners() {
        payButton.setOnClickListener(clickListener);
        unionPayLayout.setOnClickListener(clickListener);
        aliPayLayout.setOnClickListener(clickListener);
        payTypeCheckBox.setChecked(true);

        ((PayGoodsActivity) getActivity()).addResultHandler(resultListener3);
    }

    /**
     * 顶部标题栏
     */
    void showLoadingDialog() {
        // Builds a TitleBar on the activity whose left icon cancels and closes the activity
        // through BackClickListener, and it runs on creation and on every state change.
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle(EMPTY_STRING);
        titleBar.showLeftIcon(0, new BackClickListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Maps the pay_result extra case-insensitively: "success" gives OK, "fail" gives Fail, and
        // any other value gives Cancel. A null intent is ignored.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PAY_CODE) {
            if (data != null) {
                data.toString();

                String str = data.getStringExtra("pay_result");
                if (str.equalsIgnoreCase("success")) {
                    onPayResult(PayGoodsFragment.PayResult.EnPayRe_OK, "");
                } else if (str.equalsIgnoreCase("fail")) {
                    onPayResult(PayGoodsFragment.PayResult.EnPayRe_Fail, "");
                } else {
                    onPayResult(PayGoodsFragment.PayResult.EnPayRe_Cancel, "");
                }
            }
        }
    }

    public void openPaySuccess() {
        // Opens the success page with the order's sale type, keeps this fragment (removeOld false)
        // and sets allowStateLoss.
        PaySuccessFragment view = new PaySuccessFragment();
        view.setResultListener(payOrder.saleType);

        FragmentNavigator.TransitionOptions transitionOptions = FragmentNavigator.TransitionOptions
                .getInstance();
        transitionOptions.animationType = 0;
        transitionOptions.removeOld = false;
        transitionOptions.reuseExisting = false;
        transitionOptions.allowStateLoss = true;
        FragmentNavigator.goToFragment(this, view, transitionOptions);

    }

    /**
     * Serves as the common end point for every payment route. It logs the result; on OK, a VIP
     * order first reloads the account through loginWithSavedAccount before VipOpenCallback opens
     * the success page, and other orders open it directly. Fail and Cancel only show a toast.
     */
    public void onPayResult(PayResult result, String errorInfo) {
        logEvent("payResult", result.toString());

        if (result == PayResult.EnPayRe_OK) {
            if (payOrder.payMode == PayInfo.PayMode.ENPayMode_OpenVip) {
                GameApp.getSettingsManager(null).loginWithSavedAccount(new VipOpenCallback(this));
            } else {
                openPaySuccess();
            }
        } else {
            // errorInfo must not be null because equals is called on it, and every caller shown
            // passes "".
            String errStr = errorInfo.equals(EMPTY_STRING) ? "" : errorInfo;
            ToastUtil.showToast(getActivity(), errStr);
        }
    }

    /**
     * Sends an analytics event with a price bucket, the order mode and the selected pay type, and
     * does nothing in debug mode. The buckets use strict greater-than: a fee of 75 gives "51~100",
     * and a fee of 50 gives "31~50" because 50 > 30 holds but 50 > 50 does not.
     */
    private void logEvent(String key, @Nullable String result) {
        if (GameApp.isDebugMode()) {
            return;
        }

        Map<String, String> map = new HashMap<>();

        String priceRange =
                payOrder.fee > 1000 ? ""
                : payOrder.fee >  500 ? ""
                : payOrder.fee >  200 ? ""
                : payOrder.fee >  100 ? ""
                : payOrder.fee >   50 ? "51~100"
                : payOrder.fee >   30 ? "31~50"
                : "";

        map.put("price", priceRange);
        map.put("mode", "" + payOrder.payMode);
        map.put("payType", "" + payMode);

        // For buy orders the game category comes from priceInfo.game, and it stays empty when
        // priceInfo or game is null.
        if (payOrder.payMode == PayInfo.PayMode.ENPayMode_BuyPay) {
            String category = EMPTY_STRING;
            if (payOrder.priceInfo != null) {
                category = payOrder.priceInfo.game != null ? payOrder.priceInfo.game : EMPTY_STRING;
            }

            String remark = EMPTY_STRING;
            if (payOrder.remark != null) {
                remark = payOrder.remark.equals(EMPTY_STRING) ? EMPTY_STRING : payOrder.remark;
            }

            map.put("game_category", String.format(EMPTY_STRING, category, remark));
        }

        // A result is added only for payResult events, because submitPayment passes null.
        if (result != null) {
            map.put("result", result);
        }

        AnalyticsHelper.getTracker().onEvent(getActivity(), key, map);
    }
}
