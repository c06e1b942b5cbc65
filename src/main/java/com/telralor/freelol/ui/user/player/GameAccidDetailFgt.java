/*
 * Shows the game account and password stored for one order, and lets the buyer change them.
 * createContentView sets up the title and binds the views before loadAccount starts the request,
 * because fillAccountFields writes into the two text fields. saveBuyerAccount posts the edited
 * values back. Both directions pass the values through CryptoUtils: decrypted on arrival,
 * encrypted before sending. Two SMS buttons start disabled when SmsHelper records that their
 * message type was already sent for this order number.
 */
package com.telralor.freelol.ui.user.player;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.CryptoUtils;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.game.chongnengbase.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The buyer's game account on an order (opened by AccidInfoBinder after the login password
 * check): shows account and password, saves changes, and sends the two account-protect SMS.
 * Account and password travel encrypted with CryptoUtils, as in ViewLolAccountInfoFgt.
 */
@SuppressLint("ValidFragment")
public class GameAccidDetailFgt extends FragmentRoot {
	private static final Logger LOG = Logger.getLogger(GameAccidDetailFgt.class);

	View rootView;
	/**
	 * Supplies the orderNo that every request and SMS check of this screen uses.
	 */
	Order order;
	TextView accountEdit;
	TextView passwordEdit;

	public GameAccidDetailFgt(Order order) {
		super(LOG);
		this.order = order;
	}

	@Override
	public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.game_accid_detail_fgt, container, false);
		setupTitle();
		bindViews();
		loadAccount();
		return rootView;
	}

	@Override
	public void onStateChanged(int state) {
		setupTitle();
	}

	/**
	 * Lets code that writes to accountEdit or passwordEdit check first that the view still exists.
	 */
	public boolean canUpdateUi() {
		return isViewAlive();
	}

	/**
	 * Runs again from onStateChanged, so the title settings are applied anew on every state
	 * change.
	 */
	void setupTitle() {
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.showBackButton();
		titleBar.setTitle("帐号信息");
		titleBar.setRightVisible(false);
	}

	private void bindViews() {
		accountEdit = (TextView) rootView.findViewById(R.id.buyer_game_account);
		passwordEdit = (TextView) rootView.findViewById(R.id.buyer_game_password);

		rootView.findViewById(R.id.btn_ok).setOnClickListener(new SaveBuyerAccountClickListener(this));

		// A protect SMS already sent for this order keeps its button disabled.
		Button protect = (Button) rootView.findViewById(R.id.accid_protect_sms_btn);
		// The button is enabled only when isSmsSent is false for this type and this order number;
		// each of the two buttons checks its own type.
		protect.setEnabled(!SmsHelper.isSmsSent(getActivity(), SmsHelper.SMS_TYPE_THREE, order.orderNo));
		protect.setOnClickListener(new ProtectClickListener(this, protect));

		Button secondProtect = (Button) rootView.findViewById(R.id.accid_second_protect_sms_btn);
		secondProtect.setEnabled(!SmsHelper.isSmsSent(getActivity(), SmsHelper.SMS_TYPE_FOUR, order.orderNo));
		secondProtect.setOnClickListener(new SecondProtectClickListener(this, secondProtect));
	}

	void loadAccount() {
		String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/view_order_account";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderno", order.orderNo));
		// AccidDetailCallback is expected to pass the response text on to fillAccountFields.
		GameApp.getDataManager(getActivity()).getWithType(url, null, params, true, new AccidDetailCallback(this));
	}

	void fillAccountFields(String json) {
		try {
			JSONObject result = new JSONObject(json);
			// On a status that is not ok the server message is shown as a toast (empty when
			// missing) and both fields keep their current text.
			if (!AppUtils.parseStatusOk(result, json)) {
				ToastUtil.showToast(getActivity(), AppUtils.parseMessage(result, json, ""));
				return;
			}
			accountEdit.setText(CryptoUtils.decrypt(JsonUtil.getString(result, "account", "")));
			passwordEdit.setText(CryptoUtils.decrypt(JsonUtil.getString(result, "password", "")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	void saveBuyerAccount() {
		String account = accountEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		// Only zero length is rejected, so a value of spaces passes and is sent. The toast says
		// that account or password cannot be empty.
		if (account.length() == 0 || password.length() == 0) {
			ToastUtil.showToast(getActivity(), "账号或密码不能为空");
			return;
		}

		String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/update_order_account";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderno", order.orderNo));
		// Both values are encrypted before posting, matching the decrypt applied in
		// fillAccountFields.
		params.add(new BasicNameValuePair("account", CryptoUtils.encrypt(account)));
		params.add(new BasicNameValuePair("password", CryptoUtils.encrypt(password)));
		GameApp.getDataManager(getActivity()).postForm(url, params, true, new UpdateAccountResultCallback(this));
	}
}
