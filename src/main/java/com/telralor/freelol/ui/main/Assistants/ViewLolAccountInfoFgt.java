/*
 * Shows the game account of an order. The buyer's role and server/region come from the Order,
 * while the account and password are fetched from the server and decrypted with CryptoUtils. In
 * MODE_EDIT both fields stay editable and saveAccount sends them back encrypted; in MODE_READONLY
 * they are disabled. setOrder, and setMode when needed, must be called before the view is built,
 * since building reads the order and mode and starts the load.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.d.assistant.Order;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.CryptoUtils;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.game.chongnengbase.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewLolAccountInfoFgt extends FragmentRoot
{
	View rootView;
	
	public static final int MODE_EDIT = 1;
	public static final int MODE_READONLY = 2;
	
	/**
	 * Defaults to read-only; only MODE_EDIT keeps the fields enabled and changes the button label.
	 */
	int mode = MODE_READONLY;
	Order order;
	
	TextView roleNameText;
	TextView regionText;
	TextView accountEdit;
	TextView passwordEdit;
	
	public void setOrder(Order order)
	{
		this.order = order;
	}
	
	public void setMode(int mode)
	{
		this.mode = mode;
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.lol_account_info, null);
		
		this.initTitleBar();
		
		this.bindViews();
		this.initButton();
		
		this.loadAccountInfo();
		
		return rootView;
	}
	
	private void loadAccountInfo()
	{
		showLoading(true, false);
		
		String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/view_order_account";
		
		HttpRequest httpRequest = new HttpRequest(url, true, 0);
		httpRequest.addParam("orderno", order.orderNo);
        httpRequest.setListener(new ViewLolAccountInfoCallback(this));
        httpRequest.send();
	}
	
	/**
	 * An empty account or password is rejected with a toast before anything is sent; otherwise
	 * each value is encrypted separately and posted with the order number.
	 */
	final void saveAccount()
	{
		String account = accountEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		
		if (account.length() == 0 || password.length() == 0)
		{
			ToastUtil.showToast(getActivity(), "账号或密码不能为空");
			
			return;
		}
		
		String encodeAccount = CryptoUtils.encrypt(account);
		String encodePassword = CryptoUtils.encrypt(password);
		
		showLoading(true, false);
		
		String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/update_order_account";
		
		HttpRequest httpRequest = new HttpRequest(url, true, 1);
		httpRequest.addParam("orderno", order.orderNo);
		httpRequest.addParam("account", encodeAccount);
		httpRequest.addParam("password", encodePassword);
		httpRequest.setListener(new ViewLolAccountInfoErrorCallback(this));
        httpRequest.send();
	}
	
	/**
	 * Parses a response body and fills both fields with the decrypted account and password; a body
	 * that is not JSON only prints the stack trace and leaves the fields unchanged.
	 */
	void fillAccount(String json)
	{
		try
		{
			JSONObject result = new JSONObject(json);
			
			String account = CryptoUtils.decrypt(JsonUtil.getString(result, "account"));
			String password = CryptoUtils.decrypt(JsonUtil.getString(result, "password"));
			
			accountEdit.setText(account);
			passwordEdit.setText(password);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	void initTitleBar()
    {
		TitleBar titleBar = new TitleBar(this.getActivity());
	   	titleBar.setTitle("帐号信息");
	   	titleBar.showBackButton();
	   	titleBar.setRightVisible(false);
    }

	@Override
	public void onStateChanged(int paramString)
	{
		this.initTitleBar();
	}
	
	private void bindViews()
	{
		roleNameText = (TextView) rootView.findViewById(R.id.buyer_rolename);
		regionText = (TextView) rootView.findViewById(R.id.game_server_region);
		accountEdit = (TextView) rootView.findViewById(R.id.buyer_game_account);
		passwordEdit = (TextView) rootView.findViewById(R.id.buyer_game_password);
		
		// Role and region come from the order and are disabled in every mode.
		roleNameText.setText(order.buyerRole);
		regionText.setText(order.buyerServer + "/" + order.buyerRegion);
		
		roleNameText.setEnabled(false);
		regionText.setEnabled(false);
		
		if (mode == MODE_READONLY)
		{
			accountEdit.setEnabled(false);
			passwordEdit.setEnabled(false);
		}
	}
	
	private void initButton()
	{
		Button okButton = (Button) rootView.findViewById(R.id.btn_ok);
		
		if (mode == MODE_EDIT)
		{
			okButton.setText("修改");
		}
		
		// The same listener is attached in both modes; only the label differs.
		okButton.setOnClickListener(new ViewLolAccountInfoBackListener(this));
	}
}
