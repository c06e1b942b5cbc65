/*
 * Shows the user's wallet summary. On creation it sets the title, starts a WalletInfo request and
 * binds six click targets to their listener classes. The WalletInfo instance is created once and
 * re-sent on each load, including every state change. showBalance then copies five balance fields
 * into their labels, or shows an error toast when the load failed.
 */
package com.telralor.freelol.ui.user.balance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.data.wallet.WalletInfo;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.NumberUtil;
import com.telralor.game.chongnengbase.ToastUtil;

/**
 * 交易金库页
 */

public class BalanceFragment extends FragmentRoot {

	// view根
	private View rootView;

	// 请求数据模块
	WalletInfo balanceDataManager;

	@Override
	protected View createContentView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.balance_fgt, null);

		this.initTitleBar();

		// 加载余额数据
		this.loadBalance();

		this.bindClickListeners();

		return rootView;
	}

	void bindClickListeners() {
		Button button;
		button = (Button) rootView.findViewById(R.id.btn_left);
		button.setOnClickListener(new BalanceCheckClickListener(this));

		button = (Button) rootView.findViewById(R.id.btn_right);
		button.setOnClickListener(new BalanceRechargeClickListener(this));


		LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.look_moneny_detail_ll);
		ll.setOnClickListener(new BalanceBillClickListener(this));

		ll = (LinearLayout) rootView.findViewById(R.id.personal_available_deposit_ll);
		ll.setOnClickListener(new BalanceTransferClickListener(this));

		ll = (LinearLayout) rootView.findViewById(R.id.personal_goods_transit_ll);
		ll.setOnClickListener(new BalanceTransitClickListener(this));

		ll = (LinearLayout) rootView.findViewById(R.id.personal_used_deposit_ll);
		ll.setOnClickListener(new BalanceUsedDepositClickListener(this));
	}

	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.setTitle("我的金库");
		titleBar.showBackButton();
		titleBar.setRightVisible(false);
	}

	@Override
	public void onStateChanged(int state) {
		this.initTitleBar();
		this.loadBalance();
	}

	/**
	 * 加载余额数据
	 */
	private void loadBalance() {
		this.showLoading(true, false);

		// 管理数据的关键类
		if (balanceDataManager == null) {
			balanceDataManager = new WalletInfo();
			
			balanceDataManager.setListener(new BalanceLoadCallback(this));
		}
		
		// 发送数据请求
		balanceDataManager.send();
	}

	void showBalance(boolean bSuccess) {
		// The reply can arrive after the view is gone, so nothing is touched then.
		if (isViewAlive() == false) {
			return;
		}

		if (bSuccess == false) {
			ToastUtil.showToast(this.getActivity(), "数据出错了!");
		} else {
			// 显示数据
			WalletInfo.Balance info = balanceDataManager.getBalanceInfo();

			// Parallel to info_ids by index, for example info_names[4] "vip_deposit" fills
			// personal_mall_deposit.
			String[] info_names = { "balance", "transit", "available_deposit",
					"used_deposit", "vip_deposit" };
			int[] info_ids = { R.id.personal_can_withdraw_moneny,
					R.id.personal_transit_money,
					R.id.personal_available_deposit,
					R.id.personal_used_deposit, R.id.personal_mall_deposit };
			TextView view;
			for (int i = 0; i < info_ids.length; ++i) {
				view = (TextView) rootView.findViewById(info_ids[i]);
				// A missing key yields "", and the label then keeps whatever text it already had.
				String value_str = NumberUtil.trimTrailingZeros(info.get(info_names[i], ""));
				if (value_str.equals("") == false) {
					view.setText(value_str + "元");
				}
			}
		}
	}
}
