/*
 * Shows a refund form for one order and posts it to the server's order refund endpoint. The title,
 * the prefilled reason and the contact field names all depend on applyRole, and submitRefund needs
 * the order. submitRefund checks the reason, the indemnity choice and the contact details in turn,
 * stopping at the first failure with a toast. When everything passes it shows the loading state
 * and hands the reply to ApplyRefundResponseHandler.
 */
package com.telralor.freelol.ui.user.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.CryptoUtils;
import com.telralor.game.chongnengbase.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

public class ApplyRefundFgt extends FragmentRoot {
	private static final Logger log = Logger.getLogger(ApplyRefundFgt.class);

	public static interface RefundCallback {
		public void setLoading(boolean reload);
	}

	/**
	 * Starts at 0, so the buyer's indemnity check in submitRefund passes unless something sets it
	 * to -1.
	 */
	int indemnity = 0; // 赔付要求, -1 表示未选择
	RefundCallback callback;
	Order order;
	int applyRole; // 发起者角色: 1-买家; 2-卖家.
	View view;

	/**
	 * Must run before createContentView, because the title and the prefilled reason read applyRole
	 * there; submitRefund later reads order.orderNo.
	 */
	public void setParams(RefundCallback callback, Order order, int applyRole) {
		this.callback = callback;
		this.order = order;
		this.applyRole = applyRole;
	}

	public ApplyRefundFgt() {
		super(log);
	}

	@Override
	public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.player_apply_refund_fgt, container, false);
		setupTitle();
		bindListeners();
		return view;
	}

	@Override
	public void onStateChanged(int state) {
		setupTitle();
	}
	/**
	 * Builds a new TitleBar on each call, including every onStateChanged. Role 1 gets the "apply
	 * for refund" title, and any other role gets the "apply to cancel order" title.
	 */
	void setupTitle(){
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.showBackButton();
		if (applyRole == 1) {
			titleBar.setTitle("申请退款");
		} else {
			titleBar.setTitle("申请退单");
		}
		titleBar.setRightVisible(false);
	}

	private void bindListeners() {
		EditText info = (EditText) view.findViewById(R.id.refund_reason_info);
		// Only a seller gets a prefilled reason, and its 11 characters already meet the
		// six-character minimum in submitRefund.
		if (applyRole == 2) {
			info.setText("玩家角色不满足代练要求");
		}
	    TextView tip = (TextView) view.findViewById(R.id.input_tip);
		info.addTextChangedListener(new CharCountWatcher(this, info, tip));
		Button btn = (Button) view.findViewById(R.id.refund_btn);
		btn.setOnClickListener(new ApplyRefundClickListener(this));

		TextView phone = (TextView) view.findViewById(R.id.phone);
		// Shows the player info's user id in the phone field, and submitRefund later reads that
		// same field as the contact phone.
		String bindPhone = GameApp.getDeviceManager(getActivity()).getPlayerInfo().getUserId();
		phone.setText(bindPhone);
	}

	void submitRefund() {
		String info = ((EditText) view.findViewById(R.id.refund_reason_info)).getText().toString();
		// A reason shorter than 6 characters, for example 5, is rejected before anything is sent.
		if (info.length() < 6) {
			ToastUtil.showToast(getActivity(), "请认真填写退款理由");
			return;
		}
		// Only a buyer must choose an indemnity requirement; a seller skips this check.
		if (indemnity == -1  && applyRole == 1) {
			ToastUtil.showToast(getActivity(), "请选择赔付要求");
			return;
		}
		String phone = ((EditText) view.findViewById(R.id.phone)).getText().toString();
		String qq = ((EditText) view.findViewById(R.id.qq)).getText().toString();
		String weixin = ((EditText) view.findViewById(R.id.weixin)).getText().toString();
		
		// Rejects only when all three contacts are too short, so one long enough entry is
		// sufficient. For example, an empty phone and QQ with a 3-character WeChat id passes.
		if (phone.length() < 11 && qq.length() < 4 && weixin.length() < 3) {
			ToastUtil.showToast(getActivity(), "请认真填写联系方式");
    		return;
    	}

		showLoading(true, false);
		
		String url = ApiClient.apiHttpsBase + "/mall/index.php/order/refund/";
		List<NameValuePair> formParams = new ArrayList<NameValuePair>();
		formParams.add(new BasicNameValuePair("orderno", order.orderNo));

		formParams.add(new BasicNameValuePair("reason", info));
		
		// The same three encrypted contacts are sent for both roles under buyer_ or seller_ names,
		// and any role other than 1 uses the seller names.
		if (applyRole == 1) {
			formParams.add(new BasicNameValuePair("buyer_phone", CryptoUtils.encrypt(phone)));
			formParams.add(new BasicNameValuePair("buyer_qq", CryptoUtils.encrypt(qq)));
			formParams.add(new BasicNameValuePair("buyer_weixin", CryptoUtils.encrypt(weixin)));
		} else {
			formParams.add(new BasicNameValuePair("seller_phone", CryptoUtils.encrypt(phone)));
			formParams.add(new BasicNameValuePair("seller_qq", CryptoUtils.encrypt(qq)));
			formParams.add(new BasicNameValuePair("seller_weixin", CryptoUtils.encrypt(weixin)));

		}
		
		formParams.add(new BasicNameValuePair("apply_role", String.valueOf(applyRole)));
		// Sent for both roles, so a seller's request carries whatever indemnity holds, which is 0
		// by default.
		formParams.add(new BasicNameValuePair("require_indemnity", String.valueOf(indemnity)));

		GameApp.getDataManager(getActivity()).postForm(url, formParams, true, new ApplyRefundResponseHandler(this));
	}
}
