/*
 * Shows the progress of an order's sub-items. createContentView inflates the layout, sets the
 * title bar and calls loadDetail, which posts the order number to the order detail endpoint with
 * PlayerDetailCallback as the receiver. parseItems turns the dditems JSON array into
 * Order.OrderItem entries kept in items. refreshList then shows them in a ListView through
 * StateAdapter, or shows a toast when there are none. setOrder must be called before the view is
 * created, because loadDetail reads order.orderNo and the adapter reads order.buyer.game.
 */
package com.telralor.freelol.ui.user.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.NumberUtil;
import com.telralor.game.chongnengbase.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerDDDetailFragment extends FragmentRoot {

	private final static Logger LOG = Logger.getLogger(PlayerDDDetailFragment.class);

	View contentView;
	Order order;
	/**
	 * Shared by parseItems, which appends to it, and StateAdapter, which reads it by position.
	 */
	ArrayList<Order.OrderItem> items = new ArrayList<Order.OrderItem>();

	public PlayerDDDetailFragment() {
		super(LOG);
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	@Override
	public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.player_dd_detail_fragment, container, false);

		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.showBackButton();
		titleBar.setTitle("代练进度");

		loadDetail();

		return contentView;
	}

	void loadDetail() {
		showLoading(true, false);
		
		String url = ApiClient.apiHttpsBase + "/mall/index.php/order/detail";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderno", order.orderNo));
		GameApp.getDataManager(getActivity()).postForm(url, params, true, new PlayerDetailCallback(this));
	}

	/**
	 * Appends one OrderItem per element of dditems to items without clearing the list first. An
	 * empty array adds nothing. A JSON error partway through keeps the items already added and
	 * only prints the trace.
	 */
	void parseItems(String body) {

		try {
			JSONObject jo = new JSONObject(body);
			JSONArray ja = jo.getJSONArray("dditems");
			if (ja == null || ja.length() <= 0) {
				return;
			}
			int nCount = ja.length();
			for (int i = 0; i < nCount; ++i) {
				Order.OrderItem item = new Order.OrderItem();
				JSONObject itemObj = ja.getJSONObject(i);

				item.loadItemFromJson(itemObj);
				this.items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStateChanged(int state) {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	final void refreshList() {
		// Each call that finds items sets a new StateAdapter on the list.
		if (this.items.size() > 0) {
			ListView listView = (ListView) contentView.findViewById(R.id.dddetail_state_list);
			listView.setFocusable(false);

			StateAdapter adapter = new StateAdapter();
			listView.setAdapter(adapter);
		} else {
			ToastUtil.showToast(getActivity(), "代练没有需求更新的代练子项！");
		}
	}

	private class StateAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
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
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View view = inflater.inflate(R.layout.player_dd_detail_state_listitem, null);
			return view;
		}

		/**
		 * There are two row forms. An isTitle of 0 gives a detail row with a label and a
		 * completion text, coloured light blue when isResultFinish is 1 and red otherwise. Any
		 * other isTitle value gives a heading row showing pidTitle at text size 16.
		 */
		private void bindItem(View view, int position) {
			Order.OrderItem item = items.get(position);

			if (item != null) {
				TextView tv = (TextView) view.findViewById(R.id.ddstate_tile);
				if (item.isTitle == 0) {
					String text;
					// The label joins place and result; for example, zbPlace A and zbResult B give
					// A: B. With an empty zbPlace, pidTitle is used instead.
					if (item.zbPlace.isEmpty() == false) {
						text = String.format("%s: %s", item.zbPlace, item.zbResult);
					} else {
						text = item.pidTitle;
					}
					tv.setText(text);

					tv = (TextView) view.findViewById(R.id.ddstate_progress);
					if (item.isResultFinish == 1) {
						tv.setTextColor(getResources().getColor(R.color.lightblue));
						text = String.format("已完成");
					} else {
						tv.setTextColor(getResources().getColor(R.color.red));
						text = String.format("未完成");
					}
					tv.setText(text);
				} else {
					tv.setTextSize(16);
					tv.setText(item.pidTitle);
				}

				// The multi-quantity block is shown for multi-quantity items and hidden otherwise,
				// so a recycled row does not keep it from an earlier position.
				if (item.isMultiQty == 1) {
					LinearLayout ll = (LinearLayout) view.findViewById(R.id.multi_qty_ll);
					ll.setVisibility(View.VISIBLE);

					tv = (TextView) view.findViewById(R.id.buy_qty_tv);
					tv.setText(String.format("购买：%d %s", item.buyQty, item.unitName));

					tv = (TextView) view.findViewById(R.id.finish_qty_tv);
					// Only for the game tag lol does the finish line show a success rate plus the
					// success and fail counts. Other games show finishQty and hide that block.
					if (order.buyer.game.equals("lol")) {
						// The rate is computed in float; for example, 3 successes out of 4 bought
						// gives 75.0. A buyQty of 0 gives a non-finite value rather than an
						// exception.
						float rate = item.successQty * 100.0f / item.buyQty;
						// %% prints a literal percent sign after the formatted rate.
						tv.setText(String.format("胜率：%s%%", NumberUtil.formatPrice(rate)));

						LinearLayout layout = (LinearLayout) view.findViewById(R.id.success_fail_ll);
						layout.setVisibility(View.VISIBLE);

						tv = (TextView) view.findViewById(R.id.sucess_qty_tv);
						tv.setText(String.format("成功：%d %s", item.successQty, item.unitName));

						tv = (TextView) view.findViewById(R.id.fail_qty_tv);
						tv.setText(String.format("失败：%d %s", item.failQty, item.unitName));
					} else {
						tv.setText(String.format("完成：%s %s", item.finishQty, item.unitName));
						view.findViewById(R.id.success_fail_ll).setVisibility(View.GONE);
					}
				} else {
					view.findViewById(R.id.multi_qty_ll).setVisibility(View.GONE);
					view.findViewById(R.id.success_fail_ll).setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Returning false for every position keeps rows from being clicked or selected.
		 */
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is offered; bindItem then overwrites
			// the fields it handles.
			if (convertView == null) {
				convertView = createItemView();
			}
			bindItem(convertView, position);

			return convertView;
		}
	}

}
