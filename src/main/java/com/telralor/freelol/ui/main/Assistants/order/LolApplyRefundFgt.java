/*
 * Collects a refund reason and contact details for one order and posts them to a buyer or seller
 * refund endpoint, chosen by refundType. setup must supply the listener, order and type before the
 * view is created, because bindViews reads refundType and submitRefund reads order.
 * createContentView inflates the layout, builds the title bar, and wires the views: a
 * CharLimitWatcher on the reason field and a RefundApplyClickListener on the button. The server
 * reply goes to ApplyRefundRequestCallback, which is given this fragment.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.d.assistant.Order;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.CryptoUtils;
import com.telralor.game.chongnengbase.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

/** 
 * 申请退单界面
 */
public class LolApplyRefundFgt extends FragmentRoot {
    private static final Logger LOG = Logger.getLogger(LolApplyRefundFgt.class);
    /**
     * Reports whether the refund request succeeded; this class only stores it in listener through
     * setup.
     */
    public interface RefundListener {
        void onResult(boolean ok);
    }

    View rootView;

    Order order;

    /**
     * 1 selects the buyer endpoint and buyer_ fields in submitRefund, and any other value selects
     * the seller ones; 2 also pre-fills the reason text.
     */
    int refundType;

    RefundListener listener;

    public LolApplyRefundFgt()
    {
        super(LOG);
    }

    /**
     * Call before createContentView, since bindViews and submitRefund read these fields without
     * null checks.
     */
    public void setup(RefundListener listener, Order order, int refundType) {
        this.listener = listener;
        this.order = order;
        this.refundType = refundType;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.player_apply_refund_fgt, container, false);
        initTitleBar();
        bindViews();
        return rootView;
    }

    @Override
    public void onStateChanged(int state) {
        // Rebuilds the title bar for any state value, because a new TitleBar is created on the
        // activity each time rather than kept.
        initTitleBar();
    }

    void initTitleBar() {
        TitleBar titleBarObj = new TitleBar(getActivity());
        titleBarObj.showBackButton();
        titleBarObj.setTitle("申请退单");
        titleBarObj.setRightVisible(false);
    }

    private void bindViews() {
        EditText etReason = (EditText) rootView.findViewById(R.id.refund_reason_info);
        // Type 2 pre-fills a fixed 11-character reason, which is longer than 6 characters, so it
        // passes submitRefund's length check without being edited.
        if (this.refundType == 2) {
            etReason.setText("玩家角色不满足代练要求");
        }
        TextView tvInputTitle = (TextView) rootView.findViewById(R.id.input_tip);
        etReason.addTextChangedListener(new CharLimitWatcher(this, etReason, tvInputTitle));

        Button btnRefund = (Button) rootView.findViewById(R.id.refund_btn);
        btnRefund.setOnClickListener(new RefundApplyClickListener(this));

        TextView tvPhone = (TextView) rootView.findViewById(R.id.phone);
        // The phone field is pre-filled with the current player's user id from the role manager.
        tvPhone.setText(GameApp.getRoleManager(getActivity()).getPlayerInfo().getUserId());
    }

    void submitRefund() {
        EditText etReason = (EditText) rootView.findViewById(R.id.refund_reason_info);
        String reason = etReason.getText().toString();
        // Reasons shorter than 6 characters are rejected with a toast before any request is sent;
        // a 5-character reason stops here.
        if (reason.length() < 6) {
            ToastUtil.showToast(getActivity(), "请认真填写退单理由");
            return;
        }
        String phone = ((EditText) rootView.findViewById(R.id.phone)).getText().toString();
        String qq = ((EditText) rootView.findViewById(R.id.qq)).getText().toString();
        String weixin = ((EditText) rootView.findViewById(R.id.weixin)).getText().toString();

        // The check passes if at least one field is long enough: phone 11 or more, QQ 4 or more,
        // or WeChat 3 or more characters. For example, an empty phone and QQ with "abc" in WeChat
        // passes.
        if (phone.length() < 11 && qq.length() < 4 && weixin.length() < 3) {
            ToastUtil.showToast(getActivity(), "请认真填写联系方式");
            return;
        }

        // Loading is shown only after both checks pass, so a validation failure never leaves the
        // indicator up.
        showLoading(true, false);
        String strURL = "";
        if (this.refundType == 1) {
            strURL = ApiClient.apiHttpsBase + "/mall/index.php/freelol/buyer_apply_refund";
        }
        else {
            strURL = ApiClient.apiHttpsBase + "/mall/index.php/freelol/seller_apply_refund";
        }
        List<NameValuePair> params = new ArrayList<NameValuePair> ();
        params.add(new BasicNameValuePair("orderno", this.order.orderNo));
        params.add(new BasicNameValuePair("reason", reason));
        // Each contact value is encrypted with CryptoUtils and sent under buyer_ or seller_ keys
        // that match the endpoint chosen above.
        if (this.refundType == 1) {
            params.add(new BasicNameValuePair("buyer_phone", CryptoUtils.encrypt(phone)));
            params.add(new BasicNameValuePair("buyer_qq", CryptoUtils.encrypt(qq)));
            params.add(new BasicNameValuePair("buyer_weixin", CryptoUtils.encrypt(weixin)));
        }
        else {
            params.add(new BasicNameValuePair("seller_phone", CryptoUtils.encrypt(phone)));
            params.add(new BasicNameValuePair("seller_qq", CryptoUtils.encrypt(qq)));
            params.add(new BasicNameValuePair("seller_weixin", CryptoUtils.encrypt(weixin)));
        }
        
        GameApp.getDataManager(getActivity()).postForm(strURL, params, true, new ApplyRefundRequestCallback(this));
    }
}
