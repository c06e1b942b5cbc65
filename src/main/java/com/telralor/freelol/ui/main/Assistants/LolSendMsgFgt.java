/*
 * Shows the message thread for one order and posts new messages to it, from the buyer's side when
 * role is 1 and from the seller's side otherwise. Creating the view inflates the layout, sets up
 * the title bar, requests the thread with the order number and binds the send button.
 * parseMessages turns a JSON response into MessageItem rows in the shared messages list.
 * updateList builds the list and its adapter on the first non-empty result, and only refreshes
 * them after that. sendMessage posts the text field's content, with sender and receiver uuids
 * picked from the order according to role.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.d.assistant.Order;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.freelol.util.ResourceUtil;
import com.telralor.game.chongnengbase.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Role and order arrive only through the constructor, and the lint check that asks fragments for a
 * no-argument constructor is suppressed.
 */
@SuppressLint("ValidFragment")
public class LolSendMsgFgt extends FragmentRoot {

	/**
	 * Assigned in createContentView, and every view lookup here goes through it, so no method that
	 * touches views can run before the view is created.
	 */
	View rootView = null;

	MessageAdapter adapter;

	/**
	 * Stays null until the first non-empty message list arrives; loadMessages checks it to decide
	 * whether to show the loading indicator.
	 */
	ListLoadingView listHelper;

	public LolSendMsgFgt(int role, Order order) {
		this.role = role;
		this.order = order;
	}

	/**
	 * A value of 1 means the current user writes to the seller as buyer; any other value takes the
	 * seller's side. Both the title text and the request parameters switch on it.
	 */
	int role = 0;
	Order order = null;

	/**
	 * Refilled by parseMessages and read directly by MessageAdapter, so the adapter must be
	 * notified after every change.
	 */
	ArrayList<LolSendMsgFgt.MessageItem> messages = new ArrayList<LolSendMsgFgt.MessageItem>();

	@Override
	public View createContentView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The view is inflated first because the steps after it look up views through rootView.
		this.rootView = inflater.inflate(R.layout.send_msg_fgt, container,
				false);
		initTitleBar();
		loadMessages();
		bindSendButton();
		return rootView;
	}

	@Override
	public void onStateChanged(int new_state) {
		// Rebuilds the title bar, including the right icon's click handler, whenever the state
		// changes.
		this.initTitleBar();
	}

	void initTitleBar() {
		TitleBar title_bar = new TitleBar(getActivity());
		title_bar.showBackButton();
		// The title reads "message to the seller" for role 1 and "message to the buyer" otherwise.
		if (this.role == 1) {
			title_bar.setTitle("给卖家留言");
		} else {
			title_bar.setTitle("给买家留言");
		}
		title_bar.showRightIcon(R.drawable.default_ptr_rotate,
				new SendMsgSendClick(this));
	}

	private void bindSendButton() {
		View btn = this.rootView.findViewById(R.id.send_msg_btn);
		((Button) btn).setOnClickListener(new SendMsgCancelClick(this));
	}

	void sendMessage() {
		EditText et = (EditText) this.rootView
				.findViewById(R.id.msg_content_et);
		String msg_content = et.getText().toString();
		// The length is not trimmed, so whitespace-only text is still sent; only an empty field
		// shows the "content is empty" toast and skips the request.
		if (msg_content.length() <= 0) {
			ToastUtil.showToast(super.getActivity(), "内容为空");
			return;
		}

		showLoading(true, false);
		String url = ApiClient.apiHttpsBase + "/mall/index.php/user/send_msg/";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("msg_content", msg_content));
		params.add(new BasicNameValuePair("msg_type", "1"));
		// For role 1 the theme carries the local player's nickname, and the order's buyer is the
		// sender. Otherwise the theme carries the order's seller nickname, and the two uuids swap.
		if (this.role == 1) {
			// 给卖家留言
			String user_id = GameApp.getDeviceManager(this.getActivity())
					.getPlayerInfo().getNickname();
			params.add(new BasicNameValuePair("msg_theme", "买家:" + user_id));
			params.add(new BasicNameValuePair("receive_uuid",
					this.order.sellerUuid));
			params.add(new BasicNameValuePair("send_uuid", this.order.buyerUuid));
		} else {
			// 给买家留言
			params.add(new BasicNameValuePair("msg_theme", "卖家:"
					+ this.order.sellerNickname));
			params.add(new BasicNameValuePair("receive_uuid",
					this.order.buyerUuid));
			params.add(new BasicNameValuePair("send_uuid",
					this.order.sellerUuid));
		}

		params.add(new BasicNameValuePair("orderno", this.order.orderNo));
		params.add(new BasicNameValuePair("order_title", this.order.title));

		// The text field is handed to the callback along with the fragment.
		GameApp.getDataManager(super.getActivity()).postForm(url, params,
				Boolean.valueOf(true), new SendMsgRequestCallback(this, et));
	}

	void loadMessages() {
		// On the first load the list does not exist yet, so no indicator is shown. Later loads
		// show it unless the list reports that it is refreshing.
		if ((this.listHelper != null) && (this.listHelper.isRefreshing() == false)) {
			showLoading(true, false);
		}
		String url = ApiClient.apiHttpsBase
				+ "/mall/index.php/user/get_user_order_msg/";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderno", this.order.orderNo));

		GameApp.getDataManager(super.getActivity()).postForm(url, params,
				Boolean.valueOf(true), new SendMsgCallback(this));
	}

	void parseMessages(String result) {
		// The list is cleared before parsing. A response whose status is not ok therefore ends as
		// an empty list, which updateList still reports to any existing adapter.
		this.messages.clear();
		try {
			JSONObject jsonRoot = new JSONObject(result);
			if (AppUtils.parseStatusOk(jsonRoot, null)) {
				JSONArray items = jsonRoot.getJSONArray("items");
				for (int i = 0, count = items.length(); i < count; ++i) {
					JSONObject msg_obj = items.getJSONObject(i);
					LolSendMsgFgt.MessageItem msg_item = new LolSendMsgFgt.MessageItem();
					msg_item.content = JsonUtil.getString(msg_obj,
							"msg_content");
					msg_item.theme = JsonUtil.getString(msg_obj, "msg_theme");
					msg_item.sendUuid = JsonUtil.getString(msg_obj, "send_uuid");
					msg_item.orderNo = JsonUtil.getString(msg_obj, "orderno");
					msg_item.orderTitle = JsonUtil.getString(msg_obj,
							"order_title");
					msg_item.sendTime = JsonUtil.getString(msg_obj, "send_time");
					this.messages.add(msg_item);
				}
			}
			updateList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	class MessageItem {

		public String content;

		public String theme;

		public String sendUuid;

		public String orderNo;

		public String orderTitle;

		public String sendTime;
	}

	void updateList() {
		// With no messages the list is never built, and an existing adapter is told about the
		// emptied list.
		if (this.messages.size() <= 0) {
			if (this.adapter != null) {
				this.adapter.notifyDataSetChanged();
			}
			return;
		}

		// The first non-empty result wraps the pull list in a helper with both pull-to-refresh and
		// load-more turned off, and attaches a new adapter. Later results only notify that
		// adapter.
		if (this.listHelper == null) {
			PullToRefreshListView pullList = (PullToRefreshListView) this.rootView
					.findViewById(R.id.msg_item_pull_list);
			this.listHelper = new SendMsgRefreshListener(this, pullList);
			this.listHelper.setLoadMoreEnabled(false);
			this.listHelper.setRefreshEnabled(false);
			this.adapter = new MessageAdapter();
			this.listHelper.setAdapter(this.adapter);
		} else {
			this.adapter.notifyDataSetChanged();
		}

		this.listHelper.getListView().setSelection(130);
	}

	final void reload() {
		loadMessages();
	}

	/**
	 * Reads the fragment's messages list directly. getItem returns null, so rows cannot be fetched
	 * through the adapter.
	 */
	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return LolSendMsgFgt.this.messages.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int i) {
			// Every row is reported as disabled, so no row can be selected or clicked.
			return false;
		}

		private View createItemView() {
			View itemView = LayoutInflater.from(
					LolSendMsgFgt.this.getActivity()).inflate(
					R.layout.msg_order_listitem, null);

			return itemView;
		}

		private void bindItem(View itemView, int position) {

			LolSendMsgFgt.MessageItem item = LolSendMsgFgt.this.messages
					.get(position);

			String uuid = GameApp
					.getDeviceManager(LolSendMsgFgt.this.getActivity())
					.getPlayerInfo().getUuid();
			RelativeLayout own_item = (RelativeLayout) itemView
					.findViewById(R.id.own_ll);
			RelativeLayout other_item = (RelativeLayout) itemView
					.findViewById(R.id.other_ll);
			// Rows whose sender uuid equals the local player's uuid use the own bubble; all other
			// rows use the other party's bubble.
			if (uuid.compareTo(item.sendUuid) == 0) {
				own_item.setVisibility(View.VISIBLE);
				other_item.setVisibility(View.GONE);
				TextView et = (TextView) own_item.findViewById(R.id.own_tv);
				et.setText(item.content);

				ImageView iv = (ImageView) own_item
						.findViewById(R.id.own_avatar);

				// The avatar drawable is looked up by the name stored in the player's
				// avatarDefault. The other party's bubble gets no avatar set here.
				int img = ResourceUtil.getResourceId(LolSendMsgFgt.this.getActivity(),
						"drawable", GameApp
								.getDeviceManager(LolSendMsgFgt.this
										.getActivity()).getPlayerInfo().avatarDefault);
				iv.setImageResource(img);
			} else {
				// Both visibilities are set on every bind, so a recycled row never keeps the
				// layout of the row it showed before.
				own_item.setVisibility(View.GONE);
				other_item.setVisibility(View.VISIBLE);
				TextView et = (TextView) other_item.findViewById(R.id.other_tv);
				et.setText(item.content);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			// A new row view is inflated only when there is no view to recycle.
			if (itemView == null) {
				itemView = createItemView();
			}

			bindItem(itemView, position);

			return itemView;
		}
	}

}
