/*
 * Drives the refund panel of an order detail screen. requestRefundDetail loads the refund record,
 * and its callback passes the JSON to applyRefundDetail, which fills the panel and stores the
 * refund state, applying role and both agree flags in fields. refreshControls then uses those
 * fields and this device's role to pick seller or player buttons. Those buttons lead to
 * confirmCancelRefund or confirmRefundAgree, which open a dialog whose callbacks post to the
 * server and report back through the listener or by hiding views.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.d.assistant.Order;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.common.ConfirmDialog;
import com.telralor.freelol.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import java.lang.reflect.Type;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RefundController
{
	/**
	 * Matches neither party, so it sends refreshControls down the player path and makes the agree
	 * and cancel URLs fall back to the buyer endpoints.
	 */
	public static final int NO_ROLE = -1;

	public static final int ROLE_BUYER = 1;
	public static final int ROLE_SELLER = 2;

	/**
	 * Values of refund_state that isActiveState accepts, along with 2.
	 */
	public static final int STATE_NONE = 0;
	public static final int STATE_ACTIVE = 1;

	/**
	 * This device's role; the constructor always overwrites the 0 initializer.
	 */
	int myRole = 0;

	/**
	 * Filled by applyRefundDetail from the server response; until then all four stay 0.
	 */
	int applyRole;
	int refundState;
	/**
	 * A value of -1 in the flag for this device's role makes isActionAllowed return false.
	 */
	int buyerAgree;
	int sellerAgree;

    FragmentRoot fragment;
    View rootView;
    Order order;
    /**
     * Optional; RefundCancelResultCallback checks it for null before reporting a successful
     * withdrawal.
     */
    LolApplyRefundFgt.RefundListener refundListener;

    public RefundController(int role, FragmentRoot fragment,
    		View rootView, Order order, LolApplyRefundFgt.RefundListener listener)
    {
    	this.myRole = role;

    	this.fragment = fragment;
    	this.rootView = rootView;
    	this.order = order;
    	this.refundListener = listener;
    }

    /**
     * Checks buyerAgree when this device is the buyer and sellerAgree for every other role; a flag
     * of -1 gives false, any other value true.
     */
    boolean isActionAllowed()
    {
    	boolean isAllowed = true;
    	if (myRole == ROLE_BUYER)
    	{
        	if (buyerAgree == -1)
        	{
        		isAllowed = false;
        	}
    	}
    	else
    	{
        	if (sellerAgree == -1)
        	{
        		isAllowed = false;
        	}
    	}

    	return isAllowed;
    }

    /**
     * True for refund_state 0, 1 or 2; 5 or any other value gives false.
     */
    boolean isActiveState()
    {
    	return (refundState == STATE_NONE) || (refundState == STATE_ACTIVE)
    			|| (refundState == 2);
    }

    /**
     * The panel is made visible before parsing, so malformed JSON leaves it shown with its older
     * text; the exception is only printed and refreshControls is then skipped.
     */
    void applyRefundDetail(String json)
    {
    	try
    	{
    		LinearLayout refundllView = (LinearLayout) rootView.findViewById(R.id.refund_info_ll);
			refundllView.setVisibility(View.VISIBLE);

			JSONObject obj = new JSONObject(json);

            TextView tv = (TextView) rootView.findViewById(R.id.refund_state);
            refundState = JsonUtil.getInt(obj, "refund_state");
            // Copies the state onto the shared Order so other holders of that object read the same
            // value.
            order.extraCount = refundState;
            String strState = this.describeRefundState(refundState);
            tv.setText(strState);

            applyRole = JsonUtil.getInt(obj, "apply_role");
            buyerAgree = JsonUtil.getInt(obj,  "buyer_agree");
            sellerAgree = JsonUtil.getInt(obj, "seller_agree");

            strState = "";
			TextView tipView = (TextView) rootView.findViewById(R.id.apply_role);

			// When apply_role matches this device's role the tip gets strState; otherwise it
			// states that the other side applied for the refund.
			if (myRole == applyRole)
			{
				tipView.setText(strState);
			}
			else
			{
				tipView.setText("对方申请退单");
			}

            this.bindExtraInfo(obj);

			tv = (TextView) rootView.findViewById(R.id.refund_time);
			// Reads the key applay_refund_time exactly as spelled here.
			tv.setText(JsonUtil.getString(obj, "applay_refund_time"));

			tv = (TextView) rootView.findViewById(R.id.refund_reason);
			String reason = JsonUtil.getString(obj, "refund_reason");
			tv.setText(reason);

			// Runs last, after applyRole and the agree flags are set, because the button logic
			// reads them.
			this.refreshControls();
    	}
    	catch (JSONException e)
    	{
    		e.printStackTrace();
    	}
    }

    /**
     * Maps a refund_state to its label; 0, 1, 2 and 5 have their own cases and every other value
     * takes the default.
     */
    public static String describeRefundState(int state)
    {
    	String text = "";

        switch (state)
        {
        case 0:
        	text = "";
        	break;
        case 1:
        	text = "";
        	break;
        case 2:
        	text = "";
        	break;
        case 5:
        	text = "";
        	break;
        default:
        	text = "";
        	break;
        }

        return text;
    }

    /**
     * Receives the parsed response after the role tip is set and before the time and reason are
     * filled.
     */
    void bindExtraInfo(JSONObject obj)
    {
    }

    /**
     * Used when this device is the seller. If the buyer applied, agree and decline buttons appear
     * only while the state is 0, 1 or 2 and isActionAllowed is false, which for a seller means
     * sellerAgree is -1; e.g. state 1 with sellerAgree -1 shows both. Otherwise the bar is always
     * shown with the image-share button, plus a cancel button when this device applied and the
     * state is not 5.
     */
    void showSellerControls()
    {
        if (applyRole == ROLE_BUYER)
        {
        	if (this.isActiveState() && false == this.isActionAllowed())
        	{
				LinearLayout controlLL = (LinearLayout) rootView.findViewById(R.id.order_control_ll);
				controlLL.setVisibility(View.VISIBLE);

        		LinearLayout acceptBar = (LinearLayout) controlLL.findViewById(R.id.order_accept_bar);
        		acceptBar.setVisibility(View.VISIBLE);

				Button declineBt = (Button) acceptBar.findViewById(R.id.seller_decline_btn);
				declineBt.setText("");
				declineBt.setVisibility(View.VISIBLE);
				declineBt.setOnClickListener(new SellerDeclineClickListener(this, acceptBar));

				Button agreeBt = (Button) rootView.findViewById(R.id.seller_agree_btn);
				agreeBt.setText("");
				agreeBt.setVisibility(View.VISIBLE);
				agreeBt.setOnClickListener(new SellerAgreeClickListener(this, acceptBar));
        	}
        }
        else
        {
			LinearLayout controlLL = (LinearLayout) rootView.findViewById(R.id.order_control_ll);
			controlLL.setVisibility(View.VISIBLE);

    		LinearLayout acceptBar = (LinearLayout) controlLL.findViewById(R.id.order_accept_bar);
    		acceptBar.setVisibility(View.VISIBLE);
        	if (myRole == applyRole && refundState != 5)
        	{
				// The seller agree button is reused here as the cancel-refund button.
				Button declineBt = (Button) acceptBar.findViewById(R.id.seller_agree_btn);
				declineBt.setText("");
				declineBt.setVisibility(View.VISIBLE);
				declineBt.setOnClickListener(new RefundCancelClickListener(this));
        	}

        	this.bindAdditionalButton(acceptBar);
        }
    }

    /**
     * Used for every role but the seller. Nothing is shown when refundState is 5 or the order's
     * state is 100. The applicant gets player_agree_btn rewired to cancel the refund; the other
     * side gets agree and decline buttons, both confirming with ROLE_BUYER.
     */
    void showPlayerControls()
    {
    	if (refundState == 5 || order.state == 100)
    	{
    		return ;
    	}

    	if (myRole == applyRole)
        {
			LinearLayout controlLL = (LinearLayout) rootView.findViewById(R.id.order_control_ll);
			controlLL.setVisibility(View.VISIBLE);

    		LinearLayout acceptBar = (LinearLayout) controlLL.findViewById(R.id.order_accept_bar);
    		acceptBar.setVisibility(View.VISIBLE);

			Button agreeBt = (Button) acceptBar.findViewById(R.id.player_agree_btn);
			agreeBt.setText("");
			agreeBt.setVisibility(View.VISIBLE);
			agreeBt.setOnClickListener(new RefundCancelClickListenerPlayer(this));
        }
        else
        {
			LinearLayout controlLL = (LinearLayout) rootView.findViewById(R.id.order_control_ll);
			controlLL.setVisibility(View.VISIBLE);

    		LinearLayout acceptBar = (LinearLayout) controlLL.findViewById(R.id.order_accept_bar);
    		acceptBar.setVisibility(View.VISIBLE);

			Button agreeBt = (Button) acceptBar.findViewById(R.id.player_agree_btn);
			agreeBt.setText("");
			agreeBt.setVisibility(View.VISIBLE);
			agreeBt.setOnClickListener(new PlayerAgreeClickListener(this, acceptBar));

			Button declineBt = (Button) acceptBar.findViewById(R.id.player_decline_btn);
			declineBt.setText("");
			declineBt.setVisibility(View.VISIBLE);
			declineBt.setOnClickListener(new PlayerDeclineClickListener(this, acceptBar));
        }
    }


    /**
     * Does nothing while applyRole is still 0; otherwise ROLE_SELLER gets the seller controls and
     * any other role the player controls.
     */
    public void refreshControls()
    {
    	if (applyRole == 0)
    	{
    		return;
    	}

    	if (myRole == ROLE_SELLER)
    	{
    		this.showSellerControls();
    	}
    	else
    	{
    		this.showPlayerControls();
    	}
    }

    /**
     * Works on any view containing accept_additional_btn; the result callback also calls it on the
     * row after a seller's agree or decline succeeds, so the button opens image sharing for this
     * order.
     */
    void bindAdditionalButton(View itemView)
    {
		Button btn = (Button) itemView.findViewById(R.id.accept_additional_btn);
		btn.setText("");
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new RefundImageShareClickListener(this));
    }

    /**
     * Opens the withdraw prompt; on confirm RefundCancelDialogCallback picks the endpoint from
     * myRole, not from whoever clicked.
     */
    void confirmCancelRefund()
    {
    	String text = "确认要撤销退单";

        ConfirmDialog.ConfirmCallback listener = new RefundCancelDialogCallback(this);

        ConfirmDialog dialog = new ConfirmDialog(fragment.getActivity(), text, listener);
        dialog.show(rootView);
    }

    /**
     * role selects the endpoint and is kept for the result callback: ROLE_SELLER posts to
     * seller_agree_refund, any other value to buyer_agree_refund. itemView is the bar the result
     * callback hides or updates on success. For example SellerDeclineClickListener passes
     * ROLE_SELLER and false, giving the decline prompt and the seller URL.
     */
    void confirmRefundAgree(View itemView, final int role, boolean isAgree)
    {
    	String text = "";
    	if (isAgree)
    	{
    		text = "确定同意退单";
    	}
    	else
    	{
    		text = "确定不同意退单";
    	}

    	String buyerURL = ApiClient.apiHttpsBase + "/mall/index.php/freelol/buyer_agree_refund";
    	String url = buyerURL;
    	if (role == ROLE_SELLER)
    	{
    		url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/seller_agree_refund";
    	}

        ConfirmDialog.ConfirmCallback listener = new RefundAgreeDialogCallback(this,
        		isAgree, url, role, itemView);

        ConfirmDialog dialog = new ConfirmDialog(fragment.getActivity(), text, listener);
        dialog.show(rootView);
    }

    /**
     * Shows the loader, then sends a gzip-flagged request carrying orderno with no header type;
     * RefundDetailLoadCallback applies the response only if hideLoading reports true.
     */
    public void requestRefundDetail()
    {
    	fragment.showLoading(true, false);

    	String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/get_refund_detail";
    	Type header = null;
    	List<NameValuePair> postParams = new ArrayList<NameValuePair>();
     	postParams.add(new BasicNameValuePair("orderno", order.orderNo));
     	boolean isGZip = true;
     	RefundDetailLoadCallback callback = new RefundDetailLoadCallback(this);
     	GameApp.getDataManager(fragment.getActivity()).getWithType(url, header, postParams, isGZip, callback);
    }
}
