/*
 * Message list page. fetchMessages posts to the user message endpoint with no form fields and a
 * callback built on this fragment. parseMessages rebuilds the messages list from the JSON reply,
 * and showList then either attaches a MsgAdapter through PersonalMsgRefreshHandler or shows the
 * error panel. MsgAdapter reads the shared messages list by position. The title bar's refresh
 * icon, through its listener, can start a new fetch via refresh.
 */
package com.telralor.freelol.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalMsgFgt extends FragmentRoot {
	View rootView;

	/**
	 * Holds one message row. Each field is copied as a string from the matching JSON key in
	 * parseMessages.
	 */
	class MsgItem {
		public String theme;
		public String content;
		public String sendUuid;

		public String orderNo;
		public String orderTitle;

		public String sendTime;

	}

	ArrayList<MsgItem> messages = new ArrayList<MsgItem>();

	ListLoadingView listHelper;
	MsgAdapter msgAdapter;

	@Override
	public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated against the container without attaching, so the container sets the layout
		// params and the fragment system adds the view.
		this.rootView = inflater.inflate(R.layout.personal_msg_fgt, container, false);

		initTitleBar();
		initData();
		return rootView;
	}

	@Override
	public void onStateChanged(int newState) {
		this.initTitleBar();
	}

	void initData() {
		this.fetchMessages();
	}

	void initTitleBar() {
		TitleBar bar = new TitleBar(getActivity());
		bar.showBackButton();
		bar.setTitle("我的消息");

		bar.showRightIcon(R.drawable.default_ptr_rotate, new PersonalMsgClickListener((this)));
	}

	void fetchMessages() {

		// The loading overlay is skipped only while a list helper exists and is already
		// refreshing, so a pull refresh does not also show the overlay.
		if (this.listHelper == null || this.listHelper.isRefreshing() == false) {
			this.showLoading(true, false);
		}

		String url = ApiClient.apiHttpsBase + "/mall/index.php/user/get_user_msg/";
		GameApp.getDataManager(getActivity()).postForm(url, null, true,
				new PersonalMsgRequestCallback(this));
	}

	void parseMessages(String jsonData) {
		// The list is cleared before parsing, so a failed status or bad JSON leaves it empty
		// rather than stale. With bad JSON, showList is skipped and the shown list is only emptied.
		this.messages.clear();
		if (this.msgAdapter != null) {
			this.msgAdapter.notifyDataSetChanged();
		}
		try {
			JSONObject json = new JSONObject(jsonData);
			// A failed status adds no messages, but showList still runs and shows the error panel.
			if (AppUtils.parseStatusOk(json, null)) {
				// A reply without "items" throws JSONException, which skips showList and leaves
				// the list empty.
				JSONArray arrayItems = json.getJSONArray("items");
				int count = arrayItems.length();
				for (int i = 0; i < count; ++i) {
					JSONObject item = arrayItems.getJSONObject(i);
					MsgItem msg = new MsgItem();
					msg.content = JsonUtil.getString(item, "msg_content");
					msg.theme = JsonUtil.getString(item, "msg_theme");
					msg.sendUuid = JsonUtil.getString(item, "send_uuid");
					msg.orderNo = JsonUtil.getString(item, "orderno");
					msg.orderTitle = JsonUtil.getString(item, "order_title");
					msg.sendTime = JsonUtil.getString(item, "send_time");
					this.messages.add(msg);
				}
			}
			showList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	void showList() {
		// Each load with messages builds a new handler and adapter. Pull refresh and load more are
		// turned off, so reloading goes through the title bar icon.
		if (this.messages.size() > 0) {
			PullToRefreshListView pullList = (PullToRefreshListView) rootView.findViewById(R.id.msg_item_pull_list);
			this.listHelper = new PersonalMsgRefreshHandler(this , pullList);
			this.listHelper.setLoadMoreEnabled(false);
			this.listHelper.setRefreshEnabled(false);
			msgAdapter = new MsgAdapter();
			this.listHelper.setAdapter(msgAdapter);
		} else {
			LinearLayout ll = (LinearLayout)this.rootView.findViewById(R.id.error_info_ll);
			ll.setVisibility(View.VISIBLE);
		}
	}

	final void refresh() {
		fetchMessages();
	}

	private class MsgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int i) {
			// Rows are bound straight from messages by position, so no item object is returned.
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows are display only and cannot be clicked.
			return false;
		}

		private View createItemView() {

			View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.msg_listitem, null);
			return itemView;
		}

		private void bindItem(View itemView, int position) {
			MsgItem item = messages.get(position);

			TextView themeTv = (TextView) itemView.findViewById(R.id.msg_theme);
			themeTv.setText(item.theme);

			TextView sendTimeTv = (TextView) itemView.findViewById(R.id.msg_send_time);
			sendTimeTv.setText(item.sendTime);

			LinearLayout order_infoLl = (LinearLayout) itemView.findViewById(R.id.order_info_ll);
			LinearLayout orderNoLl = (LinearLayout) itemView.findViewById(R.id.order_no_ll);
			// The order block needs both values. For example, orderNo "A1" with an empty
			// orderTitle hides it. Both branches set visibility so a reused row does not keep an
			// earlier row's block.
			if (item.orderNo.isEmpty() || item.orderTitle.isEmpty()) {
				order_infoLl.setVisibility(View.GONE);
				orderNoLl.setVisibility(View.GONE);
			} else {
				order_infoLl.setVisibility(View.VISIBLE );
				orderNoLl.setVisibility(View.VISIBLE );

				TextView orderNoTv = (TextView) itemView.findViewById(R.id.order_no);
				orderNoTv.setText(item.orderNo);
				TextView orderTitleTv = (TextView) itemView.findViewById(R.id.order_title);
				orderTitleTv.setText(item.orderTitle);
			}

			TextView contentTv = (TextView) itemView.findViewById(R.id.msg_content);
			contentTv.setText(item.content);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reused rows are bound again in full, since bindItem sets every text and visibility.
			View itemView = convertView;
			if (convertView == null) {
				itemView = createItemView();
			}
			bindItem(itemView, position);
			return itemView;
		}
	}
}
