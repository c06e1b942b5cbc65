/*
 * Moves money between the withdrawable balance and the commodity deposit. Both displayed amounts
 * come from a WalletInfo, which must be passed in through setResultListener before the view is
 * created, because refreshMoneyLabels reads it during createContentView. The mode picker is
 * read-only and starts on its first option. The submit button's listener receives the amount
 * field. submitTransfer disables the button and posts the amount to one of two endpoints, with the
 * reply handled by DepositTransferLoadCallback.
 */
package com.telralor.freelol.ui.user.balance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.data.wallet.WalletInfo;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.SuperAutoComplete;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.NumberUtil;

public class DepositBalanceTransferFgt extends FragmentRoot {

	private final static int TYPE_TO_DEPOSIT = 0;
	private final static int TYPE_TO_BALANCE = 1;

	/**
	 * Names and values are parallel by index. getSelectedMode maps the displayed text back through
	 * them.
	 */
	final static String[] transferModeNames = { "可提现余额转到商品保证金", "商品保证金转到可提现余额" };
	final static int[] transferModeValues = { TYPE_TO_DEPOSIT, TYPE_TO_BALANCE };

	View rootView;

	// 余额数据
	WalletInfo balanceDataManager;

	// 这个类传过来
	public void setResultListener(WalletInfo bdm) {
		// Keeps the caller's WalletInfo reference itself, so both amount getters read whatever
		// that object currently holds.
		this.balanceDataManager = bdm;
	}

	@Override
	protected View createContentView(LayoutInflater inflater,
			@Nullable ViewGroup group, @Nullable Bundle bundle) {
		this.rootView = inflater.inflate(R.layout.deposit_balance_transfer, null);

		this.initTitleBar();

		this.initTransferMode();

		this.bindTransferButton();

		return this.rootView;
	}

	private void bindTransferButton() {
		EditText amountEdit = (EditText) this.rootView.findViewById(R.id.transfer_amount);

		Button button = (Button) this.rootView.findViewById(R.id.btn_ok);
		button.setOnClickListener(new DepositTransferSubmitClickListener(this, amountEdit));
	}

	@Override
	public void onStateChanged(int state) {
		this.initTitleBar();
	}

	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.setTitleText("商品保证金转入转出");
		titleBar.showBackButton();
		titleBar.setRightVisible(false);
	}

	void initTransferMode() {
		SuperAutoComplete acInput = (SuperAutoComplete) this.rootView.findViewById(R.id.transfer_mode);
		acInput.setSuggestions(this.transferModeNames, null);
		// 设为只读
		acInput.lockInput();
		// Index 0 preselects the balance-to-deposit direction.
		acInput.setSelectedItem(0);

		this.refreshMoneyLabels();
	}

	final void refreshMoneyLabels() {
		TextView label;
		String moneyStr;

		label = (TextView) this.rootView.findViewById(R.id.available_deposit_money);
		moneyStr = NumberUtil.formatPrice(this.getAvailableDeposit()) + "元";
		label.setText(moneyStr);

		label = (TextView) this.rootView.findViewById(R.id.balance_money);
		moneyStr = NumberUtil.formatPrice(this.getBalance()) + "元";
		label.setText(moneyStr);
	}

	void submitTransfer(int mode, int amount) {
		Button button = (Button) this.rootView.findViewById(R.id.btn_ok);

		// Disabled so a second tap cannot send a duplicate transfer. The button is passed to the
		// callback.
		button.setEnabled(false);

		// Any mode other than TYPE_TO_DEPOSIT posts to the deposit-to-balance endpoint.
		String url = ApiClient.apiHttpsBase + "/mall/index.php/money/commodity_deposit_to_balance";
		if (mode == TYPE_TO_DEPOSIT) {
			url = ApiClient.apiHttpsBase + "/mall/index.php/money/balance_to_commodity_deposit";
		}

		HttpRequest httpRequest = new HttpRequest(url, true, 1);
		// Sent as a whole-number string, for example 100 becomes "100".
		httpRequest.addParam("amount", "" + amount);

		httpRequest.setListener(new DepositTransferLoadCallback(this, button));
		httpRequest.send();
	}

	final float getBalance() {
		// A missing key defaults to "0", so the parsed balance is 0 rather than failing.
		String balanceStr = this.balanceDataManager.getBalanceInfo().get("balance", "0");
		return NumberUtil.parseFloat(balanceStr);
	}

	final float getAvailableDeposit() {
		String balanceStr = this.balanceDataManager.getBalanceInfo().get("available_deposit", "0");
		return NumberUtil.parseFloat(balanceStr);
	}

	int getSelectedMode() {
		SuperAutoComplete acInput = (SuperAutoComplete) rootView.findViewById(R.id.transfer_mode);
		String modeName = acInput.getText().toString();

		for (int i = 0; i < transferModeNames.length; ++i) {
			if (modeName.equals(transferModeNames[i])) {
				return transferModeValues[i];
			}
		}

		// Returned when the picker text matches none of the mode names.
		return -1;
	}
}
