/*
 * Shows and sends the messages attached to one order. createContentView inflates the layout,
 * builds the title bar, loads the message list and binds the send button. loadMessages posts the
 * order number; SendMsgRequestCallback receives the reply, and parseMessages rebuilds messages and
 * calls refreshList. sendMessage posts the typed text with sender and receiver chosen by msgRole,
 * and SendMsgResponseHandler receives the result. Both requests read the Order passed to the
 * constructor.
 */
package com.telralor.freelol.ui.user.player;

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
 * The constructor takes arguments and there is no no-argument constructor, which the ValidFragment
 * lint check reports; this annotation silences that check.
 */
@SuppressLint("ValidFragment")
public class SendMsgFgt extends FragmentRoot {
	View rootView;
	/**
	 * A value of 1 means the buyer writes to the seller; any other value means the seller writes
	 * to the buyer.
	 */
	int msgRole;
	Order order;
	/**
	 * Stays null until the first non-empty message list is shown; loadMessages and refreshList
	 * both test it.
	 */
	ListLoadingView refresher;
	MessageAdapter adapter;

	ArrayList<MsgItem> messages = new ArrayList<SendMsgFgt.MsgItem>();

	public SendMsgFgt(int role, Order order) {
		super();
		this.msgRole = role;
		this.order = order;
	}

	@Override
	public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.send_msg_fgt, container, false);
		setupTitle();

		loadMessages();
		bindSendButton();

		return rootView;
	}

	@Override
	public void onStateChanged(int state) {
		// Rebuilds the title bar on every state change.
		setupTitle();
	}

	void setupTitle() {
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.showBackButton();

		if (this.msgRole == 1) {
			titleBar.setTitle("给卖家留言");
		} else {
			titleBar.setTitle("给买家留言");
		}
		// The right-hand icon reloads the list through ReloadMsgListener.
		titleBar.showRightIcon(R.drawable.default_ptr_rotate, new ReloadMsgListener(this));
	}

	private void bindSendButton() {
		Button sendButton = (Button) rootView.findViewById(R.id.send_msg_btn);
		sendButton.setOnClickListener(new CloseMsgListener(this));
	}

	void sendMessage() {
		EditText contentInput = (EditText) rootView.findViewById(R.id.msg_content_et);

		String msgContent = contentInput.getText().toString();
		// An empty message shows a toast and sends nothing, so no loading indicator is started.
		if (msgContent.length() <= 0) {
			ToastUtil.showToast(getActivity(), "内容为空");
			return;
		}

		showLoading(true, false);

		String url = ApiClient.apiHttpsBase + "/mall/index.php/user/send_msg/";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("msg_content", msgContent));
		params.add(new BasicNameValuePair("msg_type", "1"));

		// The sender and receiver uuids swap with msgRole, and the theme names the sender: the
		// player's nickname for a buyer, or order.seller for a seller.
		if (msgRole == 1) {
			// 给卖家留言
			String nickname = GameApp.getDeviceManager(getActivity()).getPlayerInfo().getNickname();
			params.add(new BasicNameValuePair("msg_theme", "买家:" + nickname));
			params.add(new BasicNameValuePair("receive_uuid", order.sellerUuid));
			params.add(new BasicNameValuePair("send_uuid", order.buyerUuid));
		} else {
			// 给买家留言
			params.add(new BasicNameValuePair("msg_theme", "卖家:" + order.seller));
			params.add(new BasicNameValuePair("receive_uuid", order.buyerUuid));
			params.add(new BasicNameValuePair("send_uuid", order.sellerUuid));
		}

		params.add(new BasicNameValuePair("orderno", this.order.orderNo));
		params.add(new BasicNameValuePair("order_title", this.order.title));
		GameApp.getDataManager(getActivity()).postForm(url, params, true, new SendMsgResponseHandler(this, contentInput));
	}

	void loadMessages() {
		// On the first load, refresher is still null, so no loading indicator is shown. On later
		// loads it is shown unless a pull refresh is already running.
		if (refresher != null && !refresher.isRefreshing()) {
			showLoading(true, false);
		}

		String url = ApiClient.apiHttpsBase + "/mall/index.php/user/get_user_order_msg/";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderno", this.order.orderNo));
		GameApp.getDataManager(getActivity()).postForm(url, params, true, new SendMsgRequestCallback(this));
	}

	/**
	 * The list is cleared first, so a reload replaces the messages. A response without an ok
	 * status leaves the list empty.
	 */
	void parseMessages(String body) {
		messages.clear();
		// Notifying right after clearing keeps an attached list from reading positions that no
		// longer exist.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		try {
			JSONObject jo = new JSONObject(body);
			if (AppUtils.parseStatusOk(jo, null)) {
				JSONArray ja = jo.getJSONArray("items");
				int count = ja.length();
				for (int i = 0; i < count; ++i) {
					JSONObject joItem = ja.getJSONObject(i);

					MsgItem msg = new MsgItem();
					msg.content = JsonUtil.getString(joItem, "msg_content");
					msg.theme = JsonUtil.getString(joItem, "msg_theme");
					msg.senderUuid = JsonUtil.getString(joItem, "send_uuid");

					msg.orderNo = JsonUtil.getString(joItem, "orderno");
					msg.orderTitle = JsonUtil.getString(joItem, "order_title");
					msg.sendTime = JsonUtil.getString(joItem, "send_time");

					messages.add(msg);
				}
			}

			refreshList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	void refreshList() {
		if (this.messages.size() > 0) {
			// The refresher and adapter are created only on the first non-empty result; later
			// results just notify the adapter. An empty result changes nothing here.
			if (refresher == null) {
				// First
				PullToRefreshListView listView = (PullToRefreshListView) rootView.findViewById(R.id.msg_item_pull_list);
				refresher = new MsgPullRefreshListener(this, listView);
				// Both pull gestures are turned off, so reloading goes through the title bar icon.
				refresher.setLoadMoreEnabled(false);
				refresher.setRefreshEnabled(false);

				this.adapter = new MessageAdapter();
				refresher.setAdapter(this.adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			
			refresher.getListView().setSelection(30*4+10);
		}
	}

	/**
	 * Delegates to loadMessages and adds nothing.
	 */
	final void reloadMessages() {
		loadMessages();
	}

	/**
	 * Adapter over messages. Each row comes from one layout holding an own block and an other
	 * block, and only one of the two is visible.
	 */
	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private View createItemView() {
			LayoutInflater inflater = LayoutInflater.from(SendMsgFgt.this.getActivity());
			View view = inflater.inflate(R.layout.msg_order_listitem, null);
			return view;
		}

		private void bindItem(View view, int position) {
			MsgItem item = messages.get(position);

			// A message whose senderUuid equals the player's uuid goes in the own block with the
			// player's default avatar. Any other message goes in the other block, with text only.
			String myUuid = GameApp.getDeviceManager(getActivity()).getPlayerInfo().getUuid();
			RelativeLayout rlOwn = (RelativeLayout) view.findViewById(R.id.own_ll);
			RelativeLayout rlOther = (RelativeLayout) view.findViewById(R.id.other_ll);

			if (myUuid.compareTo(item.senderUuid) == 0) {
				// own
				rlOwn.setVisibility(View.VISIBLE);
				rlOther.setVisibility(View.GONE);

				TextView tvContent = (TextView) rlOwn.findViewById(R.id.own_tv);
				tvContent.setText(item.content);

				ImageView ivAvatar = (ImageView) rlOwn.findViewById(R.id.own_avatar);
				// The avatar is looked up by drawable resource name from avatarDefault.
				ivAvatar.setImageResource(ResourceUtil.getResourceId(getActivity(), "drawable", GameApp.getDeviceManager(getActivity()).getPlayerInfo()
						.avatarDefault));
			} else {
				// other
				rlOwn.setVisibility(View.GONE);
				rlOther.setVisibility(View.VISIBLE);

				TextView tvContent = (TextView) rlOther.findViewById(R.id.other_tv);
				tvContent.setText(item.content);
			}
		}

		/**
		 * Returns false for every row, so messages cannot be clicked or selected.
		 */
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated only when there is no recycled view. bindItem sets the
			// visibility of both blocks, so recycled rows switch correctly.
			if (convertView == null) {
				convertView = createItemView();
			}
			bindItem(convertView, position);

			return convertView;
		}
	}

	/**
	 * One parsed message. The adapter reads only content and senderUuid; the other fields are
	 * filled from the same JSON item.
	 */
	class MsgItem {
		public String content;
		public String theme;
		public String senderUuid;
		public String orderNo;
		public String orderTitle;
		public String sendTime;
	}

}
