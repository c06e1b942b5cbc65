/*
 * Shows transaction details as a five-tab pager: recharge, withdraw, buy, sell and refund, each
 * tab listing rows from its own server endpoint. All per-tab state lives in parallel arrays
 * indexed by the TYPE_* constants: layout, list wrapper, adapter, items, loaded flag and total.
 * ensurePageLoaded fetches a tab the first time it is asked for and only redraws it after that.
 * parseBillPage replaces the tab's items and total, then refreshPage switches between the list and
 * the empty view. The page views come from BillPagerAdapter, so a tab must have been instantiated
 * before refreshPage touches it.
 */
package com.telralor.freelol.ui.user.balance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.data.wallet.WalletInfo;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.ui.pageindicator.TabPageIndicator;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.freelol.util.NumberUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易明细页
 */

public class BillDetailFgt extends FragmentRoot {

	// view根
	private View rootView;

	// 请求数据模块
	private WalletInfo balanceDataManager;

	/**
	 * The TYPE values double as pager positions and as array indices from 0 to TYPE_COUNT - 1.
	 * TYPE_COUNT sizes every per-tab array.
	 */
	final static public int TYPE_UNKNOWN = -1;
	final static public int TYPE_RECHARGE = 0;
	final static public int TYPE_WITHDRAW = 1;
	final static public int TYPE_BUY = 2;
	final static public int TYPE_SELL = 3;
	final static public int TYPE_REFUND = 4;
	final static public int TYPE_COUNT = 5;
	int currentIndex = 0;
	/**
	 * Must follow the TYPE_* order. Index 3, TYPE_SELL, is titled with Balance_Income.
	 */
	int[] tabTitleIds = {R.string.Balance_Recharge, R.string.Balance_Withdraw, R.string.Balance_Buy, R.string.Balance_Income, R.string.Balance_Refund};
	
	// 各pager页面
	private LinearLayout[] pageLayouts = new LinearLayout[TYPE_COUNT]; 
	private ListLoadingView[] pageLists =  new ListLoadingView[TYPE_COUNT]; 
	private BillListAdapter[] pageAdapters =  new BillListAdapter[TYPE_COUNT];
	/**
	 * Filled with one empty list per type in the constructor, so get(type) is valid for every tab
	 * from the start.
	 */
	private ArrayList<ArrayList<BillItem>> pageItems =  new ArrayList<ArrayList<BillItem>>();
	/**
	 * Set before the request is sent, so a tab is requested at most once even if its reply fails.
	 */
	private boolean[] pageLoaded = new boolean[TYPE_COUNT];
	private float[] pageTotals = new float[TYPE_COUNT];
	
	public BillDetailFgt() {
		this(TYPE_RECHARGE);
	}
	
	/**
	 * type is the tab shown first and must lie in 0..TYPE_COUNT-1, because it indexes every
	 * per-tab array.
	 */
	public BillDetailFgt(int type) {
		this.currentIndex = type;
		for (int i = 0; i < TYPE_COUNT; ++i) {
			this.pageItems.add(new ArrayList<BillDetailFgt.BillItem>());
			this.pageTotals[i] = 0;
		}
	}
	
	@Override
	protected View createContentView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.balance_detail_fgt, null);

		this.initTitleBar();

		this.initViews();

		return rootView;
	}

	void initViews() {
		this.setupPager();
	}

	void setupPager() {
		ViewPager viewPager = (ViewPager) rootView
				.findViewById(R.id.pager_order);
		viewPager.setAdapter(new BillPagerAdapter());
		viewPager.setVisibility(View.VISIBLE);

		TabPageIndicator indicator = (TabPageIndicator) rootView
				.findViewById(R.id.indicator_order);
		indicator.setViewPager(viewPager);
		indicator.setVisibility(View.VISIBLE);
		// Opens on the requested tab. The change listener receives this fragment so it can act on
		// other tabs.
		indicator.setCurrentItem(this.currentIndex);
		indicator.setOnPageChangeListener(new BillDetailPageChangeListener(this));
		
		// The starting tab is loaded here, since selecting it through setCurrentItem alone does
		// not start a request.
		this.ensurePageLoaded(this.currentIndex);
	}

	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.setTitle("交易明细");
		titleBar.showBackButton();
		titleBar.setRightVisible(false);
	}

	@Override
	public void onStateChanged(int state) {
		this.initTitleBar();
	}

	/**
	 * 加载指定页的明细数据，已加载过则只刷新显示
	 */
	void ensurePageLoaded(final int type) {
		// Already requested: redraw from the cached items without asking the server again.
		if (this.pageLoaded[type]) {
			this.refreshPage(type);
		} else {
			this.pageLoaded[type] = true;
			this.requestPage(type);
		}
	}
	
	void refreshPage(final int type) {
		ArrayList<BillItem> pageItem = this.pageItems.get(type);
		// pageLayouts[type] is set only in createPage, so this depends on the pager having built
		// this tab's view.
		View pageView = this.pageLayouts[type];
		
		LinearLayout ll = (LinearLayout)pageView.findViewById(R.id.balanc_detail_ll);
		
		// A non-empty list shows the rows and the total. An empty list hides them and shows
		// error_info_ll instead.
		if (pageItem.size() != 0) {
			ll.setVisibility(View.VISIBLE);
			this.pageLists[type].setVisibility(View.VISIBLE);
			this.pageAdapters[type].notifyDataSetChanged();
			
			this.showTotal(type, pageView, pageTotals[type]);
		} else {
			ll.setVisibility(View.GONE);
			this.pageLists[type].setVisibility(View.GONE);
			ll = (LinearLayout)pageView.findViewById(R.id.error_info_ll);
			ll.setVisibility(View.VISIBLE);
		}
	}
	
	void showTotal(final int type, View pageView, float total) {
		if (pageView != null) {
			LinearLayout ll = (LinearLayout)pageView.findViewById(R.id.bill_detail_total_ll);
			// The refund tab never shows a total row.
			if (type == TYPE_REFUND) {
				ll.setVisibility(View.GONE);
			} else {
				ll.setVisibility(View.VISIBLE);
				TextView tv = (TextView) ll.findViewById(R.id.total_money);
				// Two decimals, so a total of 12.5 shows as "12.50元".
				tv.setText(String.format("%.2f", total) + "元");
			}
		}
	}
	
	void requestPage(final int type) {
		this.showLoading(true, false);

		String url = ApiClient.apiHttpsBase;
		// Each type maps to one list endpoint appended to the HTTPS base.
		if (type == TYPE_RECHARGE) {
			url += "/mall/index.php/money/get_recharge_list";
		} else if (type == TYPE_WITHDRAW) {
			url += "/mall/index.php/money/get_withdraw_list";
		} else if (type == TYPE_BUY) {
			url += "/mall/index.php/money/get_buy_list";
		} else if (type == TYPE_SELL) {
			url += "/mall/index.php/money/get_sell_list";
		} else if (type == TYPE_REFUND) {
			url += "/mall/index.php/money/get_refund_list";
		}

		// Posts with no form fields. The callback carries the type so the reply lands in the right
		// tab.
		GameApp.getDataManager(getActivity()).postForm(url, null, true, new BillDetailLoadCallback(this, type));
	}
	
	void parseBillPage(int type, final String content) {
		try {
			ArrayList<BillItem> pageItem = this.pageItems.get(type);
			// Cleared before parsing, so a reload replaces the rows instead of appending to them.
			// A failed status therefore leaves the tab empty.
			pageItem.clear();
			JSONObject all = new JSONObject(content);
			boolean status = AppUtils.parseStatusOk(all, null);
			if (status) {
				JSONArray items = all.getJSONArray("items");
				int count = items.length();
				for (int i = 0; i < count; i++) {
					JSONObject json = items.getJSONObject(i);
					BillItem item = new BillItem();
					item.parseFrom(json);
					pageItem.add(item);
				}
				
				// The total changes only on success. Otherwise the old value stays, but it is not
				// shown because the list is empty.
				this.pageTotals[type] = JsonUtil.getFloat(all, "total");
			}
			
			// Redraws after both success and failure statuses. A JSONException skips this redraw.
			this.refreshPage(type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One row of any tab. Which fields are displayed depends on the tab, as chosen in
	 * bindItemView.
	 */
	class BillItem {
		int state;
		int type;
		float amount;
		String time;
		String orderNo;
		String title;
		float refundToBuyer;
		float refundToSeller;
		float indemnityMoney;
		
		public void parseFrom(JSONObject json) {
			this.state = JsonUtil.getInt(json, "state");
			this.type = JsonUtil.getInt(json, "type");
			this.amount = JsonUtil.getFloat(json, "amount");
			this.time = JsonUtil.getString(json, "time");
			this.orderNo = JsonUtil.getString(json, "orderno");
			this.title = JsonUtil.getString(json, "title");
			this.refundToBuyer = JsonUtil.getFloat(json, "real_refund_money_to_buyer");
			this.refundToSeller = JsonUtil.getFloat(json, "real_refund_money_to_seller");
			this.indemnityMoney = JsonUtil.getInt(json, "indemnity_money");
		}
	}

	private class BillListAdapter extends BaseAdapter {

		/**
		 * The tab whose list this adapter reads. Items are fetched from pageItems on each call, so
		 * notifyDataSetChanged picks up a refilled list.
		 */
		int pageType = -1;

		public BillListAdapter(int type) {
			this.pageType = type;
		}
		
		@Override
		public int getCount() {
			ArrayList<BillDetailFgt.BillItem> pageItem = pageItems.get(this.pageType);
			return pageItem.size();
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
			LayoutInflater inflater = LayoutInflater.from(BillDetailFgt.this
					.getActivity());
			return inflater.inflate(R.layout.balance_detail_list_item, null);
		}

		/**
		 * The title row is hidden first and then re-shown per tab, because convertView may be a
		 * recycled row from an earlier position.
		 */
		private void bindItemView(View itemView, final int position) {
			ArrayList<BillItem> pageItem = pageItems.get(this.pageType);
			BillItem item = pageItem.get(position);
			if (item != null) {
				LinearLayout titleLayout = (LinearLayout) itemView.findViewById(R.id.bill_title_ll);
				TextView textView;
				titleLayout.setVisibility(View.GONE);
				if (pageType == TYPE_WITHDRAW) {
					titleLayout.setVisibility(View.VISIBLE);
					textView = (TextView)titleLayout.findViewById(R.id.buy_type_tip_tv);
					textView.setText("状态：");
					
					textView = (TextView)titleLayout.findViewById(R.id.buy_type_name_tv);
					// Withdraw states: 0 is in progress, 1 or 2 is complete, -1 is payout failed,
					// and any other value shows blank.
					if (item.state == 0) {
						textView.setText("处理中");
					} else if (item.state == 1 || item.state == 2) {
						textView.setText("完成");
					} else if (item.state == -1) {
						textView.setText("打款失败");
					} else {
						textView.setText("");
					}
				} else if (pageType == TYPE_BUY) {
					titleLayout.setVisibility(View.VISIBLE);
					textView = (TextView)titleLayout.findViewById(R.id.buy_type_tip_tv);
					textView.setText("用途：");

					textView = (TextView)titleLayout.findViewById(R.id.buy_type_name_tv);
					// Buy purposes: 3 is opening a studio and 4 is buying a sales guarantee. Type
					// 1 switches the row to an order label with the order number.
					if (item.type == 3) {
						textView.setText("开通工作室");
					} else if (item.type == 4) {
						textView.setText("购买销售保障额");
					} else if (item.type == 1) {
						textView = (TextView)titleLayout.findViewById(R.id.buy_type_tip_tv);
						textView.setText("订单：");

						textView = (TextView)titleLayout.findViewById(R.id.buy_type_name_tv);
						textView.setText(item.orderNo);
					} 
				} else if (pageType == TYPE_SELL) {
					titleLayout.setVisibility(View.VISIBLE);
					textView = (TextView)titleLayout.findViewById(R.id.buy_type_tip_tv);
					textView.setText("订单：");

					textView = (TextView)titleLayout.findViewById(R.id.buy_type_name_tv);
					textView.setText(item.orderNo);
				}

				textView = (TextView) itemView.findViewById(R.id.bill_amount);
				textView.setText(NumberUtil.formatPrice(item.amount) + "元");

				// 退款情况显示
				LinearLayout refundLayout = (LinearLayout) itemView.findViewById(R.id.refund_info_ll);
				// The refund tab shows the order number plus three amounts. These amounts are
				// concatenated as raw numbers, so 5.0f prints "5.0元" rather than going through
				// formatPrice.
				if (pageType == TYPE_REFUND) {
					titleLayout.setVisibility(View.VISIBLE);
					TextView titleTextView;
					titleTextView = (TextView)titleLayout.findViewById(R.id.buy_type_tip_tv);
					textView = (TextView)titleLayout.findViewById(R.id.buy_type_name_tv);
					titleTextView.setText("订单：");
					textView.setText(item.orderNo);
					
					refundLayout.setVisibility(View.VISIBLE);
					textView = (TextView) itemView.findViewById(R.id.refund_buyer_money);
					textView.setText(item.refundToBuyer + "元");
					textView = (TextView) itemView.findViewById(R.id.refund_seller_money);
					textView.setText(item.refundToSeller + "元");
					textView = (TextView) itemView.findViewById(R.id.identity_money);
					textView.setText(item.indemnityMoney + "元");
				} else {
					refundLayout.setVisibility(View.GONE);
				}
				
				textView = (TextView) itemView.findViewById(R.id.bill_time);
				textView.setText(item.time);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when there is one. Binding always runs, so every field is
			// rewritten.
			if (convertView == null) {
				convertView = createItemView();
			}
			this.bindItemView(convertView, position);

			return convertView;
		}
	}

	class BillPagerAdapter extends PagerAdapter {
		private BillPagerAdapter() {
		}

		@Override
		public int getCount() {
			return BillDetailFgt.this.TYPE_COUNT;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each instantiation inflates a fresh page and overwrites pageLayouts and pageLists
			// for that position.
			View itemView = this.createPage(position);
			container.addView(itemView);

			return itemView;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return BillDetailFgt.this.getString(tabTitleIds[position]);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		private View createPage(int pageType) {
			LayoutInflater inflater = LayoutInflater
					.from(BillDetailFgt.this.getActivity());
			LinearLayout main = (LinearLayout) inflater.inflate(
					R.layout.balance_detail_listview, null);
			pageLayouts[pageType] = main;
			
			PullToRefreshListView pullListView = (PullToRefreshListView) main.findViewById(R.id.pulltorefresh_lv);
	        
			pageLists[pageType] = new BillDetailRefreshHandler(this, pullListView);
			// Pull-to-refresh is turned off, so a tab reloads only through requestPage.
			pageLists[pageType].setRefreshEnabled(false);
	        
			// The adapter is created once per tab and kept, so a page destroyed by the pager keeps
			// its data when rebuilt.
			if (pageAdapters[pageType] == null) {
				pageAdapters[pageType] = new BillListAdapter(pageType);
			}
			pageLists[pageType].setAdapter(pageAdapters[pageType]);

			return main;
		}
	}
}
