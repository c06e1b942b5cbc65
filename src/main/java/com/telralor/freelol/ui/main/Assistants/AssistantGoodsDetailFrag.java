/*
 * Shows the details of one assistant product and lets the user choose to buy it. createContentView
 * reads the product number and id from the activity's intent, and the server and region saved for
 * MODE_MY_SERVER. bindViews then sets up the pay button and starts an asynchronous
 * ProductDetailRequest. refreshDetail, which needs product to be set, fills the attribute rows and
 * then the price texts, and setSelectedType switches between no type (-1), 0 and 1. Paying checks
 * the selection, the seller's remaining quota and the login, then either warns about credit or
 * opens ApplyAssistantMeFgt.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.d.assistant.Product;
import com.telralor.freelol.d.assistant.ProductDetailRequest;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.payment.PayOrder;
import com.telralor.freelol.network.user.PlayerInfo;
import com.telralor.freelol.data.sale.ClaimCallback;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.common.view.LoadingImageView;
import com.telralor.freelol.ui.login.LoginActivity;
import com.telralor.freelol.ui.main.GoodsDetailViews;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.ui.user.player.GameServerSelectFgt;
import com.telralor.freelol.util.FragmentNavigator;
import com.telralor.freelol.util.NumberUtil;
import com.telralor.game.chongnengbase.ToastUtil;

import java.util.List;

import org.apache.http.NameValuePair;

public class AssistantGoodsDetailFrag extends FragmentRoot {
    public static final String KEY_PRODUCT_NO = "Key_ProductNo";
    public static final String KEY_PID = "Key_PID";
    
    Product.SellProduct product;
    LoadingImageView imageView;
    String productNo = "";
    String pid = "";
    String server = "";
    String region = "";
    Button payButton;
    TextView totalPriceView;
    TextView unitPriceView;
    TextView daysView;
    String gameName;
    PayOrder.OrderItem[] options;
    float priceLow;
    float priceHigh;
    private GameCategory selectedItem = null;
    private int selectedIndex = 0;
    View rootView = null;
    private LinearLayout displayArea = null;

    /**
     * -1 means no type has been chosen; type 0 uses purchaseCredit and finishTime, and type 1 uses
     * bfPurchaseCredit and bfFinishTime.
     */
    int selectedType = -1;

    String[] serverNames;
    List<NameValuePair> params = null;

    private int highlightColor = 0;
    
    /**
     * Static forwarder to setSelectedType for code that holds only a reference to the fragment.
     */
    static void applySelectedType(AssistantGoodsDetailFrag frag, int type) {
    	frag.setSelectedType(type);
    }
    
    /**
     * Only configures the title bar: back button shown, right side hidden.
     */
    private void showProgressDialog() {
    	TitleBar titlebar= new TitleBar(getActivity());
		titlebar.setTitle("");
		titlebar.showBackButton();
		titlebar.setRightVisible(false);
    }
    
    private void initHighlightColor() {
    	Resources res = getResources();
    	highlightColor = res.getColor(R.color.lightblue);
    }

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

    	// Both keys are read from the hosting activity's intent; a missing extra replaces the
    	// empty default with null.
    	productNo = this.getActivity().getIntent().getStringExtra(KEY_PRODUCT_NO);
        pid = this.getActivity().getIntent().getStringExtra(KEY_PID);
        // The query's server and region come from the saved selection for MODE_MY_SERVER, not from
        // the product.
        GameServerSelectFgt.SelectedServer selected = GameServerSelectFgt.loadSavedServer(GameServerSelectFgt.MODE_MY_SERVER);
        server = selected.serverName;
        region = selected.regionName;

		rootView = inflater.inflate(R.layout.goods_detail, null);

        showProgressDialog();
        
    	bindViews();
    	
		return rootView;
	}

    
    private void bindViews() {
    	displayArea = (LinearLayout)rootView.findViewById(R.id.displayArea);
    	
    	payButton = (Button)rootView.findViewById(R.id.pay_btn);
		payButton.setText("");
		TextView payDesTextView = (TextView)rootView.findViewById(R.id.pay_prices_des_tv);
		payDesTextView.setText("");
		
		this.setPayClickListener();
		
		// Called last, so the pay listener is already set when the load starts.
		loadProductDetail();
    }
   

    private void setPayClickListener() {
        payButton.setOnClickListener(new AssistantGoodsDetailClickListener(this));
    }
    
    @Override
    public void onStateChanged(int resultCode) {
    }

    private void loadProductDetail() {
        // Shows the loading state, then loads the detail; AssistantGoodsDetailCallback receives
        // both this fragment and the request.
        showLoading(true, false);
        ProductDetailRequest request = new ProductDetailRequest();
        request.setQuery(productNo, pid, server, region);
        request.setObserver(new AssistantGoodsDetailCallback(this, request));
        request.load(true);
    }

    public void onProductChanged(Product product, int errcode) {
    }
 
    /**
     * The order matters: fillDetailArea creates unitPriceView, totalPriceView and daysView, which
     * setSelectedType and updatePriceText write to.
     */
    void refreshDetail() {
    	disableIfOwnProduct();
    	fillDetailArea();
    	updatePriceText();
    }
    
    private void fillDetailArea() {
    	FragmentActivity act = this.getActivity();
    	// Rows 0 to 7 are always bound into a fresh display area; row 8 and the addition area are
    	// added only under conditions.
    	ViewGroup view = GoodsDetailViews.createDisplayArea(displayArea, false, null, 0);
    	
    	GoodsDetailViews.bindAttrRowSimple(act, view, 0, "", product.getSubtitle());
    	GoodsDetailViews.bindAttrRowSimple(act, view, 1, "", product.nickname);

        unitPriceView = (TextView)GoodsDetailViews.bindAttrRow(act, view, 2, "", null, null,
                "",
                getResources().getColor(R.color.lightblue)).findViewById(R.id.item_value);
        // Tapping the unit price triggers a dialog listener that holds this fragment.
        unitPriceView.setOnClickListener(new AssistantGoodsDetailDialogListener(this));

        totalPriceView = (TextView)GoodsDetailViews.bindAttrRow(act, view, 3, "", null, null, 
                    "",
                    Color.RED).findViewById(R.id.item_value);

        daysView = (TextView)GoodsDetailViews.bindAttrRowSimple(act, view, 4, "", "").findViewById(R.id.item_value);
        
        GoodsDetailViews.bindAttrRowSimple(act, view, 5, "发布者游戏段位: ", product.maxAuthDuanwei);        
        GoodsDetailViews.bindAttrRowSimple(act, view, 6, "", String.format(
                "", product.server, product.region));
        GoodsDetailViews.bindAttrRowSimple(act, view, 7, "", String.format("",product.createDate));
        
        // The daily quota row appears only when the seller set a positive daily maximum and the
        // remaining count is not negative; it turns red when no orders remain.
        if (product.maxQtyPerDay > 0 && product.availableQty >= 0) {
        	GoodsDetailViews.bindAttrRow(act, view, 8, "发布者今日还能接单数", null, null,
                String.format("", product.availableQty),
                product.availableQty == 0 ? Color.RED : Color.BLACK);
        }
        
        // Preselects the product's own type, which also fills the unit price, the days and the
        // totals.
        setSelectedType(product.bfType);

        String additionInfo = product.additionInfo;
    	// An extra section, shown in red, is added only when additionInfo is not empty.
    	if (additionInfo.length() > 0) {
    		ViewGroup additionView = GoodsDetailViews.createDisplayArea(displayArea, true, "", 1);
    		GoodsDetailViews.bindAttrRow(act, additionView, 0, additionInfo, Color.RED, null, "", null);
    	}
    }
    
    /**
     * unitPriceView and daysView must already exist, so this works only after fillDetailArea. The
     * unit price text depends on both the chosen type and whether the product fixes a type
     * (product.bfType other than -1).
     */
    void setSelectedType(int type) {
    	selectedType = type;
    	if(selectedType == -1) {
    		unitPriceView.setText(Html.fromHtml(""));
    	}else if(selectedType == 0) {             
    		if(product.bfType == -1) {
    			unitPriceView.setText(Html.fromHtml(""));
    		}else {
    			unitPriceView.setText("");
    		}
    	}else {
    		if(product.bfType == -1) {                                               
    			unitPriceView.setText(Html.fromHtml(""));
    		}else {
    			unitPriceView.setText("");
    		}
    	}

        String days = "";
        
        if(selectedType == 0) {
        	// finishTime is in hours and is truncated to whole days: "50" gives 2, while "20"
        	// gives 0 and leaves the days text empty.
        	int day = NumberUtil.parseInt(product.finishTime)/24;
        	if(day > 0) {
        		days = "" + day; 
        	}
        }else if(selectedType == 1) {
        	int day = NumberUtil.parseInt(product.bfFinishTime)/24;
        	if(day > 0) {
        		days = "" + day; 
        	}
        }
    	daysView.setText(days);
    	updatePriceText();
    }

    private void updatePriceText() {
    	
    	// Does nothing until fillDetailArea has created totalPriceView. With no type chosen, both
    	// prices are shown joined by a slash and the bottom bar shows "--".
    	if (totalPriceView != null) {
    		TextView bottomPriceView = (TextView)rootView.findViewById(R.id.pay_prices_tv);
    		if(selectedType == -1) {
    			totalPriceView.setText(product.purchaseCredit + "/" + product.bfPurchaseCredit + "");
    			bottomPriceView.setText("--");
    		}else if(selectedType == 0) {
    			totalPriceView.setText(product.purchaseCredit);
    			bottomPriceView.setText(product.purchaseCredit);
    		}else if(selectedType == 1) {
    			totalPriceView.setText(product.bfPurchaseCredit);
    			bottomPriceView.setText(product.bfPurchaseCredit);
    		}
    	}
    }
    
    /**
     * Returns null when the device manager has no player info.
     */
    public static String getUserUuid(Context context) {
		String uuid = null;
		PlayerInfo pi = GameApp.getDeviceManager(context).getPlayerInfo();
		if (pi != null) {
			uuid = pi.uuid;
		}
		return uuid;
	}
    
    /**
     * When the logged-in user's uuid equals the product's uuid, the pay button is disabled and the
     * method returns true.
     */
    private boolean disableIfOwnProduct() {
        // 是否是自己的订单
        boolean flag = false;
        String myUuid = getUserUuid(getActivity());
        if (myUuid != null && myUuid.equals(product.uuid)){
            flag = true;
            payButton.setText("");
            payButton.setBackgroundColor(getResources().getColor(R.color.lightblue));
            payButton.setEnabled(false);
        }
        return flag;
    }
    
    
    /**
     * Checks in order that a type is chosen, that the seller has orders left today, and that the
     * user is logged in; only then does it move on.
     */
    final void onPayClicked() {
    	if (selectedType == -1) {
    		ToastUtil.showToast(getActivity(),"");
    		return;
    	}
        // An availableQty of 0 blocks the order; a negative value does not.
        if (product.availableQty == 0) {
            ToastUtil.showToast(getActivity(), "已超过对方今日最大接单数!");
        }else {
        
	        // When the user is not logged in, a result listener is registered before login starts,
	        // and this call ends there.
	        if (!GameApp.getSettingsManager(getActivity()).isLoggedIn()) {
	        	setResultListener(new AssistantGoodsDetailResultListener(this));
	            LoginActivity.startLogin(getActivity(), this);
	            return;
	        }
	        goToApplyAssistant();
        }
    }
    
    public void setClaimCallback(ClaimCallback callBack) {
    }

    /**
     * Picks the credit the same way ApplyAssistantMeFgt.updateCreditText does, but blocks only
     * when the score is strictly lower, so an equal score proceeds.
     */
    final void goToApplyAssistant() {
    	PlayerInfo pi = GameApp.getDeviceManager(null).getPlayerInfo();

    	String purchaseCredit;
    	if (selectedType == 1) {
    		purchaseCredit = product.bfPurchaseCredit;
    	}else {
    		purchaseCredit = product.purchaseCredit;
    	}
    	
    	// For example, a score of 70 against "80" shows the confirm popup, while a score of 80
    	// against "80" opens the apply screen.
    	if (pi.getRankScore() < NumberUtil.parseInt(purchaseCredit)) {
    		String msg = "" + purchaseCredit;
    		ConfirmPopupHelper.showConfirmPopup(msg, getActivity(), rootView);
    	}
    	else {
    		// The product and type are handed over before navigation, because ApplyAssistantMeFgt
    		// reads them while it builds its view.
    		ApplyAssistantMeFgt fgt = new ApplyAssistantMeFgt();
    		fgt.setResultListener(product);
    		fgt.setBfType(selectedType);
    		
    		FragmentNavigator.goToFragment(this, fgt, 0, false);
    	}

    }

}
