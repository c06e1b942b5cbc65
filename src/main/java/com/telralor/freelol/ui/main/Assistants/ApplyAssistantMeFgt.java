/*
 * Collects a buyer's game account, password, role name, server, phone and contact field for an
 * assistant product, and posts them as a purchase order. The caller must pass the product through
 * setResultListener, and may fix the type with setBfType, before the view is built, because
 * bindViews reads bfType and updateCreditText dereferences product. createContentView binds the
 * views, then wires the listeners and loads the server panel. submitApplication validates the
 * input, encrypts the account, password, phone and contact field, and sends the request.
 * handleResponse then either offers a credit dialog or toasts the server's message.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.d.assistant.Product;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.user.PlayerInfo;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.common.ConfirmDialog;
import com.telralor.freelol.ui.main.ServerFilterPanel;
import com.telralor.freelol.ui.main.SuperAutoComplete;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.ui.user.seller.sellgoods.ExpandablePanel;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.CryptoUtils;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.freelol.util.NumberUtil;
import com.telralor.game.chongnengbase.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyAssistantMeFgt extends FragmentRoot {
    ServerFilterPanel serverSelector = null;
    SuperAutoComplete bfTypeEdit = null;

    String productNo;
    String productPid;
    /**
     * -1 means the caller fixed no type, so the type selector stays editable; a value of 1 makes
     * updateCreditText use the alternate credit price.
     */
    int bfType = -1;
    TextView creditView;
    TextView gameAccountView;
    TextView passwordView;
    TextView roleNameView;
    TextView phoneView;
    Product.SellProduct product;

	ExpandablePanel goldSwitch = null;

	View rootView;

    /**
     * Static forwarder to handleResponse for code that holds only a reference to the fragment.
     */
    static void deliverResponse(ApplyAssistantMeFgt fgt, JSONObject jsonObject, String errorCode) {
    	fgt.handleResponse(jsonObject, errorCode);
    }

    /**
     * Stores the product whose number and id go into the order; it must be called before the view
     * is created, since updateCreditText reads product.
     */
    public void setResultListener(Product.SellProduct sellProduct) {
    	productNo = sellProduct.productNo;
    	productPid = sellProduct.productId;
    	this.product = sellProduct;
    }
    
    public void setBfType(int bfType) {
    	this.bfType = bfType;
    }
 

	@Override
	public View createContentView(android.view.LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.apply_assistant_me, null);

    	// Only sets up the title bar, with the back button shown and the right side hidden.
    	showProgressDialog();
    	// bindViews must run first: it creates serverSelector and finds bfTypeEdit, both of which
    	// setupListeners then uses.
    	bindViews();
    	setupListeners();

    	// Loaded only after setupListeners has called init, which attaches the panel to rootView.
    	this.serverSelector.load();
		return rootView;
	}

	/**
	 * Checks the fields in a fixed order and toasts only the first failure: phone, role name,
	 * password, password confirmation, region and server, then the contact field. It returns true
	 * only when every check passes.
	 */
	private boolean validateInput() {
		boolean isLegal = false;
		
		String buyPhone = ((TextView) rootView.findViewById(R.id.buy_user_phone)).getText().toString();
		// An empty phone is accepted; any other text must pass AppUtils.isValidPhone.
		if (buyPhone.equals("") || AppUtils.isValidPhone(buyPhone)) {
			if (roleNameView.getText().toString().length() != 0) {
				if (passwordView.getText().length() != 0) {
					String gamePassword2 = ((TextView) rootView.findViewById(R.id.buyer_game_confirm_password)).getText().toString();
					// The confirmation is compared with the password as plain strings, so the two
					// must match exactly.
					if (gamePassword2.equals(passwordView.getText().toString())) {
						String region = serverSelector.getRegion();
						String server = serverSelector.getServer();
						
						if (region.length() != 0 && server.length() != 0) {
							String des = ((TextView) rootView.findViewById(R.id.buy_user_qq)).getText().toString();
							if (des.length() != 0) {
								isLegal = true;
							}
							else {
								ToastUtil.showToast(getActivity(),"");
							}
						}
						else
						{
							ToastUtil.showToast(getActivity(),"区服不能为空!");
						}
					}
					else {
						ToastUtil.showToast(getActivity(),"两次密码输入不一致!");
					}
				}
				else {
					ToastUtil.showToast(getActivity(),"密码不能为空!");
				}
			}
			else {
				ToastUtil.showToast(getActivity(),"角色名不能为空!");
			}
		}
		else {
			ToastUtil.showToast(getActivity(),"请输入正确的手机号!");
		}
		
		return isLegal;
	}


    /**
     * An empty account or password is rejected before anything else; then both are encrypted and
     * validateInput runs, and nothing is sent unless every check passes.
     */
    final void submitApplication() {

		String account = gameAccountView.getText().toString();
		String password = passwordView.getText().toString();
		if ((account.length() == 0) || (password.length() == 0)) {
			ToastUtil.showToast(getActivity(),"");
			return;
		}
		
		// Both values are encrypted before validateInput runs; if validation then fails, the
		// encrypted strings are dropped and no request is made.
		String strEncAccount = CryptoUtils.encrypt(account);
		String strEncPassword = CryptoUtils.encrypt(password);

		if (!validateInput()) {
			return;
		}

		String url = String.format("%s/mall/index.php/freelol/buy_assistant_product",
				ApiClient.apiHttpsBase);
		HttpRequest request = new HttpRequest(url, true, 1);
		request.addParam("productno", productNo);
		request.addParam("pid", productPid);
		request.addParam("role_name", roleNameView.getText().toString());
		request.addParam("server", serverSelector.getServer());
		request.addParam("region", serverSelector.getRegion());
		request.addParam("account", strEncAccount);
		request.addParam("password", strEncPassword);

		String isUseJinbi = "0";
		// The gold flag is 1 when the gold panel is expanded and 0 otherwise.
		if (goldSwitch.isExpanded()) {
			isUseJinbi = "1";
		}
		request.addParam("is_allow_use_jinbi", isUseJinbi);
    	// bf_type is sent as decimal text, so a type that was never set goes out as -1.
    	request.addParam("bf_type", ""+bfType);
    
		String phoneStr = phoneView.getText().toString();
		String desStr = ((TextView) rootView.findViewById(R.id.buy_user_qq)).getText().toString();

		String encodePhoneStr = CryptoUtils.encrypt(phoneStr);
		String encodeDesStr = CryptoUtils.encrypt(desStr);

		request.addParam("buyer_phone", encodePhoneStr);
		request.addParam("buyer_qq", encodeDesStr);
		
		request.setListener(new ApplyCallback(this));
		request.send();
    }

    void handleResponse(JSONObject jsonObject, String errorCode) {
    	// When no JSON object arrived, errorCode itself is parsed as JSON; a parse failure leaves
    	// jsonObject null and processing carries on with it.
    	if (jsonObject == null)
        {
            try
            {
                jsonObject = new JSONObject(errorCode);
            }
            catch (JSONException exception)
            {

            }
        }
		// errorCode is replaced by the message AppUtils.parseMessage derives from the object, with
		// the previous errorCode as the fallback.
		errorCode = AppUtils.parseMessage(jsonObject, errorCode, "");

		// flag stays 1 unless the credit dialog is shown, so each response produces exactly one of
		// dialog or toast.
		int flag = 1;
        // 信用不足时弹框
        int need = JsonUtil.getInt(jsonObject, "need_purchase_credit");
        // Any positive need_purchase_credit opens a ConfirmDialog carrying the amount instead of a
        // toast; zero or a negative value falls through to the toast.
        if (need > 0)
        {
            flag = 0;
        	String msg = "" + need;
            
            ConfirmDialog myDialog = new ConfirmDialog(getActivity(),
                    msg,
                    new ApplyAssistantCallback(this));
            myDialog.setOkText("");
            myDialog.show(rootView);
        }

        if (flag != 0) {
        	ToastUtil.showToast(getActivity(),errorCode);
        }
    }

	/**
	 * Builds a confirm dialog whose cancel button leads to the user's orders; its callback
	 * receives this fragment.
	 */
	final void showOrderDialog() {
        String msg = String.format("");
        
        ConfirmDialog myDialog = new ConfirmDialog(getActivity(),
                msg,
                new ApplyAssistantMeNavigationCallback(this));
        myDialog.setOkText("");
        myDialog.setCancelText("查看我的订单");
        myDialog.show(rootView);
        
    }   
  
    void showProgressDialog() {
    	TitleBar titlebar= new TitleBar(getActivity());
		titlebar.setTitle("");
		titlebar.showBackButton();
		titlebar.setRightVisible(false);
    }

    @Override
    public void onStateChanged(int resultCode) {
    	// Each state change rebuilds the title bar.
    	showProgressDialog();
	}
	

	private void bindViews() {
		roleNameView = (TextView)rootView.findViewById(R.id.buyer_rolename);
   
		gameAccountView = (TextView)rootView.findViewById(R.id.buyer_game_account);
		passwordView = (TextView)rootView.findViewById(R.id.buyer_game_password);

	    phoneView = (TextView)rootView.findViewById(R.id.buy_user_phone);
    	// For a logged-in user, the phone field is prefilled with the player's uuid from the
    	// device manager.
    	if (GameApp.getSettingsManager(null).isLoggedIn()) {
            PlayerInfo pi = GameApp.getDeviceManager(null).getPlayerInfo();
            phoneView.setText(pi.getUserUuid());
        }
        
    	serverSelector = new ServerFilterPanel();
    	
        LinearLayout goldSwitchToggle = (LinearLayout)rootView.findViewById(R.id.use_game_gold_setting_ll);
        goldSwitch = new ExpandablePanel();
        // The same LinearLayout serves as both the toggle and the expanding view;
        // submitApplication reads isExpanded() as the gold flag.
        goldSwitch.setViews(goldSwitchToggle, goldSwitchToggle, null);
        
        bfTypeEdit = (SuperAutoComplete)rootView.findViewById(R.id.bf_type_edit);
        String[] bfTypeArray = new String[] {"","" };
        bfTypeEdit.setSuggestions(bfTypeArray, null);

    	// A fixed type locks the selector: type 0 selects suggestion 1, and any other fixed type
    	// selects suggestion 0. With no fixed type, suggestion 0 is preselected and the selector
    	// stays editable.
    	if (bfType != -1) {
    		bfTypeEdit.disable();
    		if (bfType == 0) {
    			bfTypeEdit.setSelectedItem(1);
    		}else{
    			bfTypeEdit.setSelectedItem(0);
    		}
    	}else{
    		bfTypeEdit.setSelectedItem(0);
    	}
    	
        creditView = (TextView)rootView.findViewById(R.id.need_purchase_credit);
        updateCreditText();
	}
	
	private void setupListeners() {
		serverSelector.init(this, rootView, new ApplyAssistantMeServerCallback(this));
        serverSelector.clearServer();
        serverSelector.clearRegion();
        serverSelector.clearRank();
        
        bfTypeEdit.addTextChangedListener(new ApplyAssistantMeTextWatcher(this));
        Button okButton = (Button) rootView.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new ApplyAssistantMeClickListener(this));
	}
	
	/**
	 * Shows the credit needed, chosen by bfType (1 uses bfPurchaseCredit, anything else uses
	 * purchaseCredit), next to the player's rank score.
	 */
	final void updateCreditText() {
        PlayerInfo pi = GameApp.getDeviceManager(null).getPlayerInfo();
        
        String purchaseCredit;
        if (bfType == 1) {
        	purchaseCredit = product.bfPurchaseCredit;
        }else {
        	purchaseCredit = product.purchaseCredit;
        }
        String msg = purchaseCredit + "" + pi.getRankScore()+")";  

        creditView.setText(msg);
        // The text is black only when the score strictly exceeds the required credit: a score of
        // 100 against "80" is black, while a score of 80 against "80" is red.
        if (pi.getRankScore() > NumberUtil.parseInt(purchaseCredit)) {
        	creditView.setTextColor(getResources().getColor(R.color.black));
        }
        else {
        	creditView.setTextColor(getResources().getColor(R.color.red));
        }
        
	}
    
    
}
