/*
 * Withdraw page built with the withdrawable amount. It shows scope notices, then loads personal
 * bank data; once the overlay is hidden, it lays out either the selected card with a password
 * field and an enabled submit button, or an add-card row with submit disabled. Submission checks
 * the amount, the limit and the password length in turn before posting the form.
 */
package com.telralor.freelol.ui.user.balance;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.network.user.BankManager;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.config.NoticeManager;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.common.VerticalScrollTextView;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.NumberUtil;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;
import com.telralor.game.chongnengbase.ui.SwitchView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ValidFragment")
public class WithdrawMoneyFgt extends FragmentRoot {
    /**
     * Set in createContentView, and every later view lookup goes through it, so nothing here may
     * run before that.
     */
    View rootView;
    /**
     * Assigned only in setupViews when a card is selected. setPasswordHidden reads it, and it is
     * reached only through the switch wired in that same branch.
     */
    EditDelCtrl passwordEdit;
    SwitchView passwordSwitch;
    SwitchView.StateChangeListener switchListener;
    /**
     * Withdrawable amount from the constructor. It is shown with two decimals, so 12.5 reads as
     * 12.50, and it is the upper bound in submitWithdraw.
     */
    float amount;

    public WithdrawMoneyFgt(float amount) {
        super();
        switchListener = new WithdrawMoneySwitchListener(this);
        this.amount = amount;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.money_withdraw_fgt, null);

        // The title bar and notices come first. The card and submit views wait until the callback
        // from loadWithdrawInfo calls setupViews.
        buildTitleBar();

        setupBroadcast();
        loadWithdrawInfo();

        return rootView;
    }

    /**
     * Passes false to loadPersonal, where the add-bank flow passes true.
     * WithdrawMoneyRefreshCallback hides the overlay shown here.
     */
    void loadWithdrawInfo() {
        showLoading(true, false);
        GameApp.getDeviceManager(getActivity()).loadPersonal(false, new WithdrawMoneyRefreshCallback(this));
    }

    private void setupBroadcast() {
        NoticeManager noticeManger = NoticeManager.getInstance();
        // scope 5 holds the notices shown on this page
        NoticeManager.NoticeScope scope = noticeManger.getScope(5);
        if (scope != null) {
            ArrayList<String> scopeArray = scope.getTitles();
            if (scopeArray.size() > 0) {
                rootView.findViewById(R.id.broadcast_ll).setVisibility(View.VISIBLE);

                VerticalScrollTextView broadcastTv = (VerticalScrollTextView) rootView.findViewById(R.id.broadcast_tv);
                broadcastTv.setList(scopeArray);
                broadcastTv.startScroll();
            }
        }
    }

    /**
     * Runs after each personal load, failed or not. With a selected card it returns early;
     * otherwise it falls through to the add-card layout.
     */
    void setupViews() {
        TextView protocolTv = (TextView) rootView.findViewById(R.id.withdraw_protocol_tv);
        protocolTv.setOnClickListener(new WithdrawMoneyProtocolClickListener(this));

        TextView moneyTv = (TextView) rootView.findViewById(R.id.can_withdraw_money_tv);
        String moneyTip = String.format("%.2f", amount) + "元";
        moneyTv.setText(moneyTip);

        BankManager bankManager = GameApp.getDeviceManager(getActivity()).getPersonalIfReady();
        if (bankManager != null) {
            BankManager.BankCard selectedCard = bankManager.getSelectedCard();
            if (selectedCard != null) {
                showBank(selectedCard);

                passwordEdit = (EditDelCtrl) rootView.findViewById(R.id.withdraw_password);
                passwordSwitch = (SwitchView)rootView.findViewById(R.id.pswd_switch);
                passwordSwitch.setOnStateChangedListener(switchListener);

                Button submitBtn = (Button) rootView.findViewById(R.id.withdraw_moneny_btn);
                // The submit listener holds this card, so choosing another card takes effect only
                // after setupViews runs again.
                submitBtn.setEnabled(true);
                submitBtn.setOnClickListener(new WithdrawMoneySubmitClickListener(this, selectedCard));
                return;
            }
        }

        // Reached when no BankManager is ready or it has no selected card. Submit stays disabled
        // until a card is shown.
        LinearLayout selectBankLl = (LinearLayout) rootView.findViewById(R.id.select_bank_ll);
        selectBankLl.setVisibility(View.GONE);

        LinearLayout addBankLl = (LinearLayout) rootView.findViewById(R.id.add_bank_ll);
        addBankLl.setVisibility(View.VISIBLE);
        addBankLl.setOnClickListener(new WithdrawMoneyAddBankClickListener(this));

        Button submitBtn = (Button) rootView.findViewById(R.id.withdraw_moneny_btn);
        submitBtn.setEnabled(false);
    }

    /**
     * Replaces the add-card row with the card row, whose click opens bank selection, and fills in
     * the bank name and masked number.
     */
    void showBank(BankManager.BankCard selectedCard) {
        LinearLayout addBankLl = (LinearLayout) rootView.findViewById(R.id.add_bank_ll);
        addBankLl.setVisibility(View.GONE);

        LinearLayout selectBankLl = (LinearLayout) rootView.findViewById(R.id.select_bank_ll);
        selectBankLl.setVisibility(View.VISIBLE);
        selectBankLl.setOnClickListener(new WithdrawMoneySelectBankClickListener(this));

        TextView bankNameTv = (TextView) rootView.findViewById(R.id.bank_name);
        bankNameTv.setText(selectedCard.bankName);
        TextView bankCardTv = (TextView) rootView.findViewById(R.id.band_card_id);
        bankCardTv.setText(selectedCard.getMaskedCardNo());
    }

    void submitWithdraw(BankManager.BankCard selectedCard) {
        String moneyStr = ((TextView)rootView.findViewById(R.id.withdraw_moneny)).getText().toString();
        // The first failed check shows a toast and stops before the overlay is shown or anything
        // is posted.
        if (moneyStr.isEmpty()) {
            ToastUtil.showToast(getActivity(), "请输入取现金额!");
            return;
        }

        int amountValue = NumberUtil.parseCents(moneyStr);
        // Both sides go through NumberUtil's cent helpers before the comparison, and an amount
        // equal to the limit passes.
        if (amountValue > NumberUtil.toCents(amount)) {
            ToastUtil.showToast(getActivity(), "余额不足!");
            return;
        }

        String pwdStr = ((EditDelCtrl)rootView.findViewById(R.id.withdraw_password)).getText().toString();
        if (pwdStr.length() < 6) {
            ToastUtil.showToast(getActivity(), "输入取现密码有误!");
            return;
        }

        showLoading(true, false);

        String url = ApiClient.apiHttpsBase + "/mall/index.php/money/user_take_money";
        // The password is sent only after AppUtils.encodeToken. The amount sends the typed text
        // through trimTrailingZeros rather than the parsed value.
        String reqPwd = AppUtils.encodeToken(pwdStr);
        List<NameValuePair> postData = new ArrayList<NameValuePair>();
        postData.add(new BasicNameValuePair("user_bank_id", String.valueOf(selectedCard.userBankId)));
        postData.add(new BasicNameValuePair("tradepassword", reqPwd));
        postData.add(new BasicNameValuePair("amount", NumberUtil.trimTrailingZeros(moneyStr)));
        GameApp.getDataManager(getActivity()).postForm(url, postData, true, new WithdrawMoneySubmitCallback(this));
    }

    void setPasswordHidden(boolean hidden) {
        EditText editText = passwordEdit.getEdit();
        // setInputType can move the cursor, so the selection is saved first and restored
        // afterwards when the field has focus.
        final int selStart = editText.getSelectionStart();
        final int selEnd = editText.getSelectionEnd();
        int flags = editText.getInputType();
        if (hidden) {
            // Each branch clears the other password variation and sets its own, keeping the class
            // bits. For example, TYPE_CLASS_TEXT with PASSWORD (0x81) becomes 0x91 when shown and
            // returns to 0x81 when hidden.
            flags = (flags & ~InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        } else {
            flags = (flags & ~InputType.TYPE_TEXT_VARIATION_PASSWORD) | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        }

        editText.setInputType(flags);

        if (editText.hasFocus()) {
            editText.setSelection(selStart, selEnd);
        }
    }

    /**
     * Any state value rebuilds the title bar and starts a fresh load, which redraws the page
     * through setupViews.
     */
    @Override
    public void onStateChanged(int state) {
        buildTitleBar();
        loadWithdrawInfo();
    }

    /**
     * Each call makes a new TitleBar from the activity, and its right button opens the withdraw
     * records.
     */
    private void buildTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("提现");
        titleBar.showBackButton();
        titleBar.showRightButton("提现记录", new WithdrawMoneyRecordClickListener(this));
    }
}
