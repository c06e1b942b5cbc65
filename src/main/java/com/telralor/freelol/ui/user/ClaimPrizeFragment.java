/*
 * Lets a user claim a won prize by filling in contact, role and account details and posting them
 * to the claim endpoint. setPrize must be called before the view is created, because every step
 * reads prize. For prizeType 1 with no default role, creation launches role creation and returns
 * with the buttons unwired until onActivityResult runs initActions. Otherwise initActions checks
 * the delivery role, builds the role selector and wires the share and submit buttons.
 * validateInput guards the fields that submitClaim reads, and the server reply goes to
 * ClaimPrizeCallback.
 */
package com.telralor.freelol.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.role.RoleCallback;
import com.telralor.freelol.network.role.RoleHelper;
import com.telralor.freelol.data.sale.ClaimCallback;
import com.telralor.freelol.network.user.PrizeRecord;
import com.telralor.freelol.network.user.RoleInfo;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.RoleInfoPanel;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.CryptoUtils;
import com.telralor.freelol.util.ShareUtil;
import com.telralor.game.chongnengbase.ToastUtil;
import com.umeng.socialize.ShareImageInfo;

public class ClaimPrizeFragment extends FragmentRoot implements
		RoleCallback {

	View rootView;

	PrizeRecord prize;

	ClaimCallback claimCallback;

	TextView accountInput;
	TextView subAccountInput;
	TextView passwordInput;

	TextView qqInput;

	private RoleInfoPanel roleSelector;

	public void setPrize(PrizeRecord prize) {
		this.prize = prize;
	}

	public void setClaimCallback(ClaimCallback callback) {
		this.claimCallback = callback;
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.claim_prize, null);
		initTitleBar();
		bindPrizeInfo();
		// There are two role checks: this one asks the device manager for a default role, and
		// checkRoleBinding later asks RoleHelper. A missing role in either stops the normal setup.
		if (prize.prizeType == 1
				&& GameApp.getDeviceManager(null).findDefaultRole(prize.game, (Integer) null) == null) {
			// 关联收货角色
			AppUtils.startCreateRole(getActivity(), this, prize.game, false, null);
			return rootView;
		}
		initActions();
		return rootView;
	}

	private void initActions() {
		checkRoleBinding();
		bindButtons();
	}

	private void bindButtons() {
		Button shareButton = (Button) rootView.findViewById(R.id.btn_share);
		shareButton.setOnClickListener(new ShareResultClickListener(this));

		Button okButton = (Button) rootView.findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new ClaimPrizeSubmitClickListener(this));
	}

	final void shareResult() {
		String title = "中奖了!快来试试";
		String text = "我在Lol免费上分app上获得了\"" + prize.title + "\"";
		ShareUtil.share(getActivity(), title, text, "", ShareImageInfo.FromRes(R.drawable.ic_launcher), null);
	}
	
	final void submitClaim() {
		// The prize id and QQ are always sent. For prizeType 1 the server and role name come from
		// the selected role. For SaleType_DD the account and password pass through
		// CryptoUtils.encrypt, while the sub-account is sent as typed.
		String url = String.format("%s/mall/index.php/Prize/claim", ApiClient.apiHttpsBase);

		HttpRequest request = new HttpRequest(url, true, 1);
		request.addParam("user_prize_id", prize.prizeId);
		request.addParam("buyer_qq", qqInput.getText().toString());
		if (prize.prizeType == 1) {
			// roleSelector exists only for prizeType 1 after checkRoleBinding succeeded, and only
			// validateInput rejects a null role, so this branch depends on validation having
			// passed first.
			RoleInfo.RoleDetail role = roleSelector.getRole();
			request.addParam("buyer_server", role.server);
			request.addParam("buyer_role", role.roleName);
		}
		if (prize.saleType == GameCategory.SaleType.SaleType_DD) {
			request.addParam("buyer_account", CryptoUtils.encrypt(accountInput.getText().toString()));
			request.addParam("buyer_sub_account", subAccountInput.getText().toString());
			request.addParam("buyer_password", CryptoUtils.encrypt(passwordInput.getText().toString()));
		}
		
		request.setListener(new ClaimPrizeCallback(this));

		showLoading(true, false);
		request.send();
	}

	final boolean validateInput() {
		// This local lookup uses the same buyer_qq id as the field and shadows it, so both refer
		// to the view found first under rootView.
		TextView qqInput = (TextView) rootView.findViewById(R.id.buyer_qq);
		
		if (qqInput.getText().length() == 0) {
			ToastUtil.showToast(this.getActivity(), "请填写QQ号!");
			return false;
		}

		if (prize.prizeType == 1) {
			if (roleSelector.getRole() == null || roleSelector.isRoleMissing()) {
				ToastUtil.showToast(this.getActivity(), "您还没有创建收货角色!");
				return false;
			}
		}
		
		// The sub-account is never required, even for "wow", where its row is shown.
		if (prize.saleType == GameCategory.SaleType.SaleType_DD) {
			if (accountInput.getText().length() == 0) {
				ToastUtil.showToast(this.getActivity(), "请填写账号信息!");
				return false;
			}
			
			if (passwordInput.getText().length() == 0) {
				ToastUtil.showToast(this.getActivity(), "请账号密码不能为空!");
				return false;
			}
		}
		return true;
	}

	private void initRoleSelector() {
		// Created only here, so for prizes other than type 1 roleSelector stays null, which is why
		// onStateChanged checks it.
		roleSelector = new RoleInfoPanel(this, rootView);

		String game = prize.game;
		roleSelector.bindGame(game, this);
		roleSelector.setRoleDefault(false);
	}

	@Override
	public void onComplete() {
		
	}

	void initTitleBar() {
		TitleBar titleBar = new TitleBar(this.getActivity());
		titleBar.setTitle("领取奖品");
		titleBar.showBackButton();
		titleBar.setRightVisible(false);
	}

	@Override
	public void onStateChanged(int state) {
		initTitleBar();
		if (this.roleSelector != null) {
			this.roleSelector.onLoginChanged();
		}
	}

	private void bindPrizeInfo() {
		TextView titleTextView = (TextView) rootView
				.findViewById(R.id.prize_title);
		titleTextView.setText(prize.title);
		
		qqInput = (TextView) rootView.findViewById(R.id.buyer_qq);
		// All three account inputs are bound whatever the prize type, so submitClaim can read them
		// even while their container stays hidden.
		View gameAccountLl = rootView.findViewById(R.id.game_account_ll);
		accountInput = (TextView) gameAccountLl.findViewById(R.id.buy_user_game_acc);
		subAccountInput = (TextView) gameAccountLl.findViewById(R.id.buy_user_game_sub_acc);
		passwordInput = (TextView) gameAccountLl.findViewById(R.id.buy_user_game_password);
		
		if (prize.prizeType == 1) {
			// 游戏类奖品
			if (prize.saleType == GameCategory.SaleType.SaleType_DD) {
				// 代打类, 输入账号密码
				rootView.findViewById(R.id.hint_container).setVisibility(View.GONE);
				gameAccountLl.setVisibility(View.VISIBLE);
				// The sub-account row appears only for the "wow" game; equals is called on
				// prize.game, so it must not be null here.
				if (prize.game.equals("wow")) {
					gameAccountLl.findViewById(R.id.buy_user_game_sub_acc_ll).setVisibility(View.VISIBLE);
				}
			} else {
				// 非代打类, 无需输入账号密码
				rootView.findViewById(R.id.hint_container).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Prizes other than type 1 skip the role step entirely. For type 1 with no role from
	 * RoleHelper, the screen backs out and toasts instead of building the selector.
	 */
	private void checkRoleBinding() {
		if (prize.prizeType != 1) {
			return;
		}
		// 检查是否有收货角色, 如果没有直接退出
		if (RoleHelper.findRole(prize.game) == null) {
			getActivity().onBackPressed();
			ToastUtil.showToast(getActivity(), "没有收货角色信息");
			return;
		}
		
		initRoleSelector();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 258 resumes the setup that createContentView skipped; other codes are
		// ignored here.
		case 258: {
			initActions();
		}
		break;
		}
	}

}
