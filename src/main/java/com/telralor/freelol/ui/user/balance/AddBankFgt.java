/*
 * Builds the form for adding a bank card. On view creation it requests the bank list, then
 * parseBankList turns the JSON reply into a name-to-bank map and a name array, and setupForm fills
 * the bank picker, prefills the holder name and wires the add button. submitBankCard depends on
 * that order, because it reads bankNameInput and bankInfoByName, which only setupForm and
 * parseBankList populate. A submit checks the card number length and the chosen bank, then posts a
 * form whose reply goes to AddBankSubmitCallback.
 */
package com.telralor.freelol.ui.user.balance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.user.PlayerInfo;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.SuperAutoComplete;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBankFgt extends FragmentRoot{
	/**
	 * One bank entry parsed from the list reply. It is an inner, non-static class, so each
	 * instance is tied to this fragment.
	 */
	class BankInfo{
		public int bankId;
		public String bankCode;
		public String bankName;
		public String bankImg;
	}
	
	View rootView;
	SuperAutoComplete bankNameInput;
	/**
	 * Keyed by display name. If two entries share a name, the later one replaces the earlier one
	 * here, while both names stay in bankNames.
	 */
	HashMap<String, BankInfo> bankInfoByName = new HashMap<String, AddBankFgt.BankInfo>();
	/**
	 * Bank names in server order. Index 0 is the one preselected in the picker.
	 */
	String[] bankNames = null;
	
	@Override
	protected View createContentView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		this.rootView = inflater.inflate(R.layout.bank_add_fgt, null);
		this.initTitleBar();
		this.loadBankList();
		return this.rootView;
	}

	@Override
	public void onStateChanged(int state) {
		this.initTitleBar();
	}
	
	void loadBankList(){
		// The loading indicator is shown before the asynchronous GET starts. The fragment is
		// handed to AddBankCallback.
		this.showLoading(true, false);
		// url
		String url = ApiClient.apiHttpsBase + "/mall/index.php/bank/get_bank_list";
		GameApp.getDataManager(getActivity()).getWithType(url, null, null, true, new AddBankCallback(this));
	}
	
	void parseBankList(String content) {
		try {
			JSONObject all = new JSONObject(content);
			int status = JsonUtil.getInt(all, "status");
			// Only status 1 counts as success. Any other status skips setupForm, so the picker and
			// the add button are left unwired.
			if (status == 1) {
				JSONArray array = all.getJSONArray("items");
				// An empty or missing item list leaves bankNames null (or holding the previous
				// load); setupForm still runs below and preselects only when a name exists.
				if (array != null && array.length() > 0) {
					int count = array.length();
					this.bankNames = new String[count];
					for (int i = 0; i < count; i++) {
						JSONObject item_json = array.getJSONObject(i);
						BankInfo item = new BankInfo();
						item.bankId = JsonUtil.getInt(item_json, "bank_id");
						item.bankCode = JsonUtil.getString(item_json, "bank_code");
						item.bankName = JsonUtil.getString(item_json, "bank_name");
						item.bankImg = JsonUtil.getString(item_json, "bank_img");
						this.bankInfoByName.put(item.bankName, item);
						this.bankNames[i] = item.bankName;
					}
				}
				// Runs after every successful parse, looking the views up again and binding a new
				// click listener each time.
				this.setupForm();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	void setupForm() {
		this.bankNameInput = (SuperAutoComplete) rootView.findViewById(R.id.bank_name);
		this.bankNameInput.setShowAllListAlways(true);
		this.bankNameInput.setSuggestions(this.bankNames, null);
		// Preselects the first bank when at least one parsed entry exists.
		if (this.bankNames != null && this.bankNames.length > 0) {
			this.bankNameInput.setText(this.bankNames[0]);
		}
		
		PlayerInfo playInfo = GameApp.getDeviceManager(getActivity()).getPlayerInfo();
		EditText nameInput = (EditText) rootView.findViewById(R.id.bank_personal_name);
		// The real-name field starts with the player's sellerKey, and the user can edit it.
		nameInput.setText(playInfo.sellerKey);
		
		Button addBtn = (Button)  rootView.findViewById(R.id.add_btn);
		addBtn.setOnClickListener(new AddBankClickListener(this));
	}
	
	void submitBankCard() {
		EditDelCtrl numberInput = (EditDelCtrl) rootView.findViewById(R.id.withdraw_bank_accid);
		String numberStr = numberInput.getText().toString();
		// The card number must be at least 14 characters. A 13-digit entry falls through to the
		// invalid-card toast and sends nothing.
		if (numberStr.isEmpty() == false && numberStr.length() >= 14) {
			// 取得用户名
			EditText realnameInput = (EditText) rootView.findViewById(R.id.bank_personal_name);
			String realnameStr = realnameInput.getText().toString();
			
			// 地址
			EditDelCtrl addressInput = (EditDelCtrl) rootView.findViewById(R.id.bank_detail_address);
			String addressStr = addressInput.getText().toString();
			// An empty address is replaced by the fixed text "未填写", so the request always carries
			// a non-empty address.
			if (addressStr.isEmpty()) {
				addressStr = "未填写";
			}
			
			// bank
			String bankName = this.bankNameInput.getText().toString();
			// Lookup is by the exact text in the input; text that matches no parsed bank name
			// yields null here and the submit stops with a message.
			BankInfo bankInfo = this.bankInfoByName.get(bankName);
			if (bankInfo == null) {
				ToastUtil.showToast(getActivity(), "请选择银行!");
				return;
			}
			
			// 链接
			this.showLoading(true, false);
			String url = ApiClient.apiHttpsBase + "/mall/index.php/bank/add_user_bank";
			// 表单
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			// The bank is sent by its numeric id, looked up from the selected name, not by the
			// name itself.
			paramsList.add(new BasicNameValuePair("bank_id", String.valueOf(bankInfo.bankId)));
			paramsList.add(new BasicNameValuePair("real_name", realnameStr));
			paramsList.add(new BasicNameValuePair("card_no", numberStr));
			paramsList.add(new BasicNameValuePair("address", addressStr));
			
			GameApp.getDataManager(getActivity()).postForm(url, paramsList, true, new AddBankSubmitCallback(this));
		} else {
			ToastUtil.showToast(getActivity(), "银行卡号不正确!");
		}
	}
	
	private void initTitleBar()
	{
		// A new TitleBar is built on each call. This runs at view creation and on every state
		// change.
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.setTitle("添加银行");
		titleBar.showBackButton();
		titleBar.setRightVisible(false);
	}
}
