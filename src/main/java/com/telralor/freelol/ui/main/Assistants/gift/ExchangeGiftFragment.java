/*
 * A form for claiming an exchanged gift. It shows the gift's title and send state, pre-fills the
 * contact fields from the Gift, and posts them to the exchange API. setGift must be called before
 * the view is created, because initViews and showExchangeState read the gift straight away. The
 * submit button gets an ExchangeBackClickListener, and submitExchange hands the reply to
 * ExchangeResultCallback. The inputs lock once the gift is submitted with a nonzero send state,
 * and the address section is hidden for virtual gifts.
 */
package com.telralor.freelol.ui.main.Assistants.gift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.data.sale.ClaimCallback;
import com.telralor.freelol.d.assistant.Gift;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;
import com.telralor.game.chongnengbase.DateUtil;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.freelol.util.CryptoUtils;

/**
 * 兑换商品
 */

public class ExchangeGiftFragment extends FragmentRoot {
    View rootView = null;
    ClaimCallback exchangeOrder;
    Gift gift;

    /**
     * These fields are bound in initViews; submitExchange and validateInput read them, so neither
     * may run before the view exists.
     */
    TextView nameInput;
    TextView phoneInput;
    TextView qqInput;
    EditDelCtrl addressInput;


    public ExchangeGiftFragment() {
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public void setOrderInfo(ClaimCallback orderInfo) {
        this.exchangeOrder = orderInfo;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lol_exchange_gift, null);

        setupTitleBar();
        initViews();
        setupListeners();

        return rootView;
    }

    private void setupListeners() {
        setupSubmitButton();
    }

    private void setupSubmitButton() {
        Button btn = (Button) rootView.findViewById(R.id.btn_ok);
        btn.setOnClickListener(new ExchangeBackClickListener(this));
    }

    /**
     * Does not call validateInput itself. userGiftNo is sent only when non-empty, and an empty QQ
     * is left out. Phone and QQ are passed through CryptoUtils.encrypt, while name and address are
     * sent as entered.
     */
    final void submitExchange() {
        showLoading(true, false);

        // 提交
        final String SUBMIT_API_URL = "/mall/index.php/freelol/exchange_gift";
        final String url = ApiClient.apiHttpsBase + SUBMIT_API_URL;
        final HttpRequest request = new HttpRequest(url, true, 1);

        if (gift.userGiftNo.length() > 0) {
            request.addParam("user_gift_no", gift.userGiftNo);
        }
        request.addParam("gift_id", gift.giftId);
        request.addParam("realname", nameInput.getText().toString());
        request.addParam("phone", CryptoUtils.encrypt(phoneInput.getText().toString()));
        String qq = qqInput.getText().toString();
        if (qq.length() > 0) {
            request.addParam("qq", CryptoUtils.encrypt(qq));
        }
        request.addParam("address", addressInput.getText().toString());
        request.setListener(new ExchangeResultCallback(this));
        request.send();
    }

    void setupTitleBar() {
        TitleBar titleBar = new TitleBar(this.getActivity());
        titleBar.setTitle("");

        titleBar.showBackButton();
        titleBar.setRightVisible(false);
    }

    @Override
    public void onStateChanged(int newState) {
        setupTitleBar();
    }

    /**
     * A non-empty createDate marks the gift as already submitted; an empty string means no order
     * yet.
     */
    boolean hasSubmitted() {
        return  gift.createDate.length() > 0;
    }

    void showExchangeState() {
        View stateView = rootView.findViewById(R.id.gift_send_state_ll);

        TextView dateLabel = (TextView)stateView.findViewById(R.id.gift_exchange_date);
        TextView stateLabel = (TextView)stateView.findViewById(R.id.gift_exchange_state);

            // An unsubmitted gift hides the state block. A submitted one shows the create date for
            // sendState 1 and the send date for sendState 2. Any other state leaves both labels
            // unchanged.
            if (! hasSubmitted()) {
                stateView.setVisibility(View.GONE);
                dateLabel.setText("");
            } else {
                stateView.setVisibility(View.VISIBLE);

                if (gift.sendState == 1) {  // 已提交，待发出
                    // date
                    dateLabel.setText(DateUtil.formatDate(gift.createDate, "yyyy/MM/dd"));
                    // status
                    stateLabel.setText("已提交, 等待处理");
                } else if (gift.sendState == 2) { // 已发出
                    // date
                    dateLabel.setText(DateUtil.formatDate(gift.sendDate, "yyyy/MM/dd"));
                    // status
                    stateLabel.setText("");
                }
            }
    }

    /**
     * Checks the fields in order and stops at the first failure with a toast. The name needs at
     * least 2 characters, so a single character fails. Phone and QQ must be non-empty, and the
     * address is required only for gifts that are not virtual.
     */
    final boolean validateInput() {
        // name
        if (nameInput.getText().length() <= 1) {
            ToastUtil.showToast(getActivity(), "");
            return false;
        }
        // phone
        if (phoneInput.getText().length() == 0) {
            ToastUtil.showToast(getActivity(), "请填写手机号!");
            return false;
        }

        // qq
        if (qqInput.getText().length() == 0) {
            ToastUtil.showToast(getActivity(), "");
            return false;
        }

        // address
        if (! gift.isVirtual && addressInput.getText().length() == 0) {
            ToastUtil.showToast(getActivity(), "请填写收货地址!");
            return false;
        }

        return true;
    }

    private void initViews() {
        TextView textView = (TextView)rootView.findViewById(R.id.gift_title);
        textView.setText(gift.title);

        showExchangeState();

        nameInput = (TextView)rootView.findViewById(R.id.buyer_name);
        phoneInput = (TextView)rootView.findViewById(R.id.buyer_phone);
        qqInput = (TextView)rootView.findViewById(R.id.buyer_qq);
        addressInput = (EditDelCtrl)rootView.findViewById(R.id.buyer_address);

        // Only non-empty saved values overwrite the fields; an empty one leaves the layout's
        // default text.
        if (gift.phone.length() > 0) {
            phoneInput.setText(gift.phone);
        }
        if (gift.qq.length() > 0) {
            qqInput.setText(gift.qq);
        }
        if (gift.realName.length() > 0) {
            nameInput.setText(gift.realName);
        }
        if (gift.address.length() > 0) {
            addressInput.setText(gift.address);
        }

        // A submitted gift with sendState 0 stays editable; any other submitted state disables all
        // four inputs.
        if ( hasSubmitted() && gift.sendState != 0) {       // 不是草稿订单
            nameInput.setEnabled(false);
            phoneInput.setEnabled(false);
            qqInput.setEnabled(false);
            addressInput.setEnabled(false);
        }

        // Virtual gifts hide the address block, which matches validateInput skipping the address
        // check for them.
        if (gift.isVirtual) {
            rootView.findViewById(R.id.address_container).setVisibility(View.GONE);
        }
    }
}
