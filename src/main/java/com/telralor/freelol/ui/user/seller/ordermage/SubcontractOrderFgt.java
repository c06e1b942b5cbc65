/*
 * Screen where a seller either sends an order out to another user, given an account and a price,
 * or cancels an existing subcontract. createContentView picks the mode from the order's
 * subcontract fields, and initViews then fills the order number and income, locks fields and shows
 * only the matching button. The buttons go through SubcontractSubmitListener and
 * CancelSubcontractListener to submitSubcontract and cancelSubcontract. These show a loading
 * indicator and post a form, and SubmitSubcontractCallback and CancelSubcontractCallback handle
 * the replies, going back on success.
 */
package com.telralor.freelol.ui.user.seller.ordermage;

import android.annotation.SuppressLint;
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
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.ui.user.player.Order;
import com.telralor.freelol.ui.user.seller.sellgoods.ExpandablePanel;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.NumberUtil;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.chongnengbase.ui.PriceEdit;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ValidFragment")
public class SubcontractOrderFgt extends FragmentRoot {
    View rootView;

    Order order;
    /**
     * True selects submit mode and false selects cancel mode; the title, the buttons and the field
     * locking all read it.
     */
    boolean canSubcontract = true;
    /**
     * Created in initViews; cancelSubcontract reads its expanded state, so it must exist before
     * the cancel button is used.
     */
    ExpandablePanel expandablePanel;

    public SubcontractOrderFgt(Order order) {
        this.order = order;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.subcontract_order_fgt, container, false);
        // Subcontracting is allowed when no subcontract uuid exists or its state is 0 or 3; for
        // example a non-empty uuid with state 2 puts the screen in cancel mode. This is set before
        // updateTitleBar and initViews because both read it.
        canSubcontract = (order.subcontractUuid.length() == 0 || order.subcontractState == 0 || order.subcontractState == 3);

        updateTitleBar();
        initViews();

        return rootView;
    }

    void initViews() {
        ((TextView)rootView.findViewById(R.id.order_no)).setText(order.orderNo);
        ((TextView)rootView.findViewById(R.id.order_income)).setText(order.sellerIncome + "元");
        expandablePanel = new ExpandablePanel();
        // The same layout is given as both the control and the content view, with no info view.
        ViewGroup ctrlLL = (ViewGroup) rootView.findViewById(R.id.detain_subcontract_deposit_ll);
        expandablePanel.setViews(ctrlLL, ctrlLL, null);

        Button subcontractBtn = (Button) rootView.findViewById(R.id.subcontract_btn);
        Button cancelBtn = (Button) rootView.findViewById(R.id.cancel_subcontract_btn);
        // Hidden by default; it is shown only for an existing subcontract in state 2, the only
        // case where the detain option is offered.
        expandablePanel.setVisible(false);
        if (order.subcontractUuid.length() > 0) {
            TextView subcontract_accid_et = (TextView) rootView.findViewById(R.id.subcontract_accid_et);
            subcontract_accid_et.setText(order.subcontractUserId);
            // In cancel mode the account field is read-only. The price field below is locked
            // whenever a subcontract exists, even in submit mode, so a resubmission sends the
            // stored price.
            if (!canSubcontract) {
                subcontract_accid_et.setEnabled(false);
            }
            TextView subcontract_price_et = (TextView) rootView.findViewById(R.id.subcontract_price_et);
            subcontract_price_et.setText(NumberUtil.formatPrice(order.subcontractIncome));
            subcontract_price_et.setEnabled(false);
            if (order.subcontractState == 2) {
                expandablePanel.setVisible(true);
            }
        }
        subcontractBtn.setOnClickListener(new SubcontractSubmitListener(this));
        cancelBtn.setOnClickListener(new CancelSubcontractListener(this));

        // Exactly one of the two buttons is visible, matching canSubcontract.
        subcontractBtn.setVisibility(canSubcontract?View.VISIBLE:View.GONE);
        cancelBtn.setVisibility(!canSubcontract?View.VISIBLE:View.GONE);
    }

    /**
     * The title bar is rebuilt on each state change because its title depends on canSubcontract.
     */
    @Override
    public void onStateChanged(int newState) {
        updateTitleBar();
    }

    void updateTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.showBackButton();

        if (canSubcontract) {
            titleBar.setTitle("外派给其他用户");
        } else {
            titleBar.setTitle("取消外派");
        }
        titleBar.setRightVisible(false);
    }

    /**
     * Checks run in order: a phone-format account, an account that is not the current user's own
     * id, then a numeric price not above sellerIncome. Any failure shows a toast and returns
     * before the loading indicator appears.
     */
    void submitSubcontract() {
        String subcontract_user_id = ((EditText)rootView.findViewById(R.id.subcontract_accid_et)).getText().toString();
        if (!AppUtils.isValidPhone(subcontract_user_id)) {
            ToastUtil.showToast(getActivity(), "账号输入有误！");
            return;
        }

        String userId = GameApp.getDeviceManager(getActivity()).getPlayerInfo().getUserId();
        if (userId.equals(subcontract_user_id)) {
            ToastUtil.showToast(getActivity(), "不能外派给自己！");
            return;
        }

        String subcontract_income = ((PriceEdit)rootView.findViewById(R.id.subcontract_price_et)).getText().toString();

        // Empty or non-numeric text shows a toast instead of being submitted. The price may equal
        // sellerIncome but not exceed it.
        double subcontractPrice;
        try {
            subcontractPrice = Double.valueOf(subcontract_income);
        } catch (NumberFormatException e) {
            ToastUtil.showToast(getActivity(), "外派价格输入有误！");
            return;
        }
        // With sellerIncome 50, a price of 50 passes and 50.01 is rejected.
        if (subcontractPrice > order.sellerIncome) {
            ToastUtil.showToast(getActivity(), "外派价格不能大于，实际所得！");
            return;
        }

        // The loading indicator is shown only after every check has passed.
        showLoading(true, false);

        String uri =ApiClient.apiHttpsBase + "/mall/index.php/studioMage/subcontract_order";
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orderno", order.orderNo));
        params.add(new BasicNameValuePair("buyer_uuid", order.buyerUuid));
        params.add(new BasicNameValuePair("subcontractuserid", subcontract_user_id));
        // The price is sent as the entered text, not as the parsed double.
        params.add(new BasicNameValuePair("subcontract_income", subcontract_income));
        GameApp.getDataManager(getActivity()).postForm(uri, params, true, new SubmitSubcontractCallback(this));
    }

    /**
     * Posts the cancellation with no confirmation step and no input checks.
     */
    final void cancelSubcontract() {
        showLoading(true, false);

        boolean detainSubcontract = expandablePanel.isExpanded();

        String uri =ApiClient.apiHttpsBase + "/mall/index.php/order/cancel_subcontract_order";
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orderno", order.orderNo));
        // The deposit panel's expanded state is sent as 1 or 0.
        params.add(new BasicNameValuePair("detain_subcontract", detainSubcontract?"1":"0"));
        GameApp.getDataManager(getActivity()).postForm(uri, params, true, new CancelSubcontractCallback(this));
    }


}
