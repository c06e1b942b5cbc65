/*
 * Shows the seller's help orders as five pages in a ViewPager, one tab per page, where each page
 * is a list with its own adapter. Page 0 lists help-other applications from one endpoint. The
 * other pages post a state code to a list endpoint, and the parsed orders are sorted into four
 * buyer-order lists by their own state field. The per-page arrays of layouts, loading views, list
 * views, adapters and loaded flags all share the TYPE_ constants as indices. pageLoaded decides
 * whether a refresh fetches again or only redraws. Listener classes in the package reach the
 * private actions through the static call* entry points.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.d.assistant.Order;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.config.NoticeManager;
import com.telralor.freelol.network.role.RoleHelper;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.user.RoleManager;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.common.VerticalScrollTextView;
import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshBase;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.freelol.ui.main.Assistants.ViewLolAccountInfoFgt;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.ui.pageindicator.TabPageIndicator;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LolSellerOrderListFgt extends FragmentRoot {

	final static public String PAGE_TYPE_KEY = "pagetype";

	final static public int TYPE_ALL = -1;

	final static public int TYPE_TO_ACCEPT = 0;

	final static public int TYPE_TO_SEND = 1;

	final static public int TYPE_CONFIRM = 2;
	
	final static public int TYPE_REFUND = 3;

	final static public int TYPE_COMPLETE = 4;

	/**
	 * Value 5. It sizes every per-page array and is the pager's page count, so the valid page
	 * indices are 0 to 4.
	 */
	final static public int TYPE_LAST = TYPE_COMPLETE + 1;	
	
	private static final Logger LOG = Logger.getLogger(LolSellerOrderListFgt.class);

    View rootView;

	/**
	 * Indexed by pager position in TYPE_ order: accept, to send, confirm, refund, complete.
	 */
	int[] tabTitles = { R.string.accept_order, R.string.to_send,
			 R.string.orderconfirm, R.string.to_refund, R.string.ordercomplete };

	/**
	 * Starts at -1, so setCurrentPage must supply a value from 0 to 4 before the view is created.
	 * initViews indexes the per-page arrays with this value.
	 */
	int currentPage = TYPE_ALL;

	OrderPagerAdapter pagerAdapter = new OrderPagerAdapter();

	TabPageIndicator tabIndicator = null;	

	// tab下面具体内容的页面layout.
	private LinearLayout[] pageLayouts = new LinearLayout[TYPE_LAST];
	// 各个页面的加载/错误信息显示
	private ListLoadingView[] loadingViews = new ListLoadingView[TYPE_LAST];
	// 各个页面列表
	private ListView[] listViews = new ListView[TYPE_LAST];
	// 各个页面列表数据适配器
	private OrderListAdapter[] listAdapters = new OrderListAdapter[TYPE_LAST];
	// 页面是否加载过数据. true:表示加载过. false:表示没有加载.
	private boolean[] pageLoaded = new boolean[TYPE_LAST];

    // 帮人接单 代練
    ArrayList<Order.ApplicationOrder> helpOtherApplies = new ArrayList<Order.ApplicationOrder>();

    /**
     * parseOrderList fills these four lists by each order's state: 1, 2, 3, and 99 or 100 in that
     * order.
     */
    ArrayList<Order.BuyerOrder> toAcceptOrders = new ArrayList<Order.BuyerOrder>();

    ArrayList<Order.BuyerOrder> toSendOrders = new ArrayList<Order.BuyerOrder>();

    ArrayList<Order.BuyerOrder> toRefundOrders = new ArrayList<Order.BuyerOrder>();

    ArrayList<Order.BuyerOrder> completeOrders = new ArrayList<Order.BuyerOrder>();

	// Entry points for the listener classes of this package
	static void callStartHelpOther(LolSellerOrderListFgt fgt, Order.ApplicationOrder order) {
		fgt.startHelpOther(order);
	}

	static void callOpenDetailWhenReady(LolSellerOrderListFgt fgt, Order order) {
		fgt.openDetailWhenReady(order);
	}

	static void callShowAccountInfo(LolSellerOrderListFgt fgt, Order order) {
		fgt.showAccountInfo(order);
	}

	static void callOpenDetail(LolSellerOrderListFgt fgt, Order order) {
		fgt.openDetail(order);
	}

	/**
	 * One adapter per page is made here, before any page view exists. A page view that the pager
	 * recreates therefore reattaches to the same adapter and keeps its data. All flags start
	 * false, so the first refresh of each page fetches from the network.
	 */
	public LolSellerOrderListFgt() {
		super(LOG);

		// 创建页面列表对应数据适配器
		for (int i = 0; i < LolSellerOrderListFgt.TYPE_LAST; i++) {
			listAdapters[i] = new OrderListAdapter(i);
			pageLoaded[i] = false;
		}
	}

	public void setCurrentPage(int pageType) {
		currentPage = pageType;
	}

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.player_order_fragment, container, false);

		// initViews looks up every view through rootView, so it must run after the inflate above.
		this.initViews();
        return rootView;
    }

	private void initViews() {
		this.showTitleBar();

		this.initBroadcast();

		ViewPager pagerOrder = (ViewPager) rootView
				.findViewById(R.id.pager_order);
		pagerOrder.setAdapter(pagerAdapter);
		pagerOrder.setVisibility(View.VISIBLE);

		// Find the indicator from the layout
		tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator_order);
		tabIndicator.setViewPager(pagerOrder);
		tabIndicator.setVisibility(View.VISIBLE);
		tabIndicator.setCurrentItem(currentPage);
		tabIndicator.setOnPageChangeListener(new OrderListPageChangeListener(this));

		// Only the starting page is fetched here. The other pages keep pageLoaded false until a
		// refresh runs while they are current.
		this.loadCurrentList();
	}

	/**
	 * Builds page views on demand. The page object handed back to the pager is the view itself,
	 * which is why isViewFromObject compares the two directly.
	 */
	class OrderPagerAdapter extends PagerAdapter {

		private OrderPagerAdapter() {
		}

		@Override
		public int getCount() {
			return LolSellerOrderListFgt.TYPE_LAST;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = createPage(position);
			container.addView(view);
			return view;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(tabTitles[position]);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view leaves the container, but pageLayouts, loadingViews and listViews still
			// hold it until createPage overwrites that index.
			container.removeView((View) object);
		}

		/**
		 * Inflates the list layout and wraps its pull-to-refresh list in
		 * OrderListPullRefreshListener, with pulling disabled, as the page's loading view. It then
		 * attaches the adapter that the constructor made for this index.
		 */
		private View createPage(int pageIndex) {
			LinearLayout pageView = (LinearLayout) LayoutInflater.from(
					getActivity()).inflate(R.layout.player_order_listview, null);

			pageLayouts[pageIndex] = pageView;

			PullToRefreshListView refreshView = (PullToRefreshListView) pageView
					.findViewById(R.id.orderitems_lv);

			loadingViews[pageIndex] = new OrderListPullRefreshListener(this, refreshView,
					PullToRefreshBase.PullMode.DISABLED);

			listViews[pageIndex] = loadingViews[pageIndex].getListView();
			listViews[pageIndex].setHeaderDividersEnabled(false);

			listViews[pageIndex].setAdapter(listAdapters[pageIndex]);

			return pageView;
		}
	}

	/**
	 * Fetches the current page only on its first visit. Example: the first time page 2 is current,
	 * pageLoaded[2] is false, so loadCurrentList runs; on later visits only updateErrorInfo
	 * redraws from the held list.
	 */
	void refreshCurrentPage() {

		if (pageLoaded[currentPage]) {
			this.updateErrorInfo();
		} else {
			this.loadCurrentList();
		}
	}

	/**
	 * Needs the current page's view to exist, since it reads pageLayouts and loadingViews. With
	 * zero orders it hides the list and shows the empty-state layout; otherwise it shows the list
	 * and tells the adapter to redraw.
	 */
	void updateErrorInfo() {
		int orderCount = getOrderCount(currentPage);

		LinearLayout layoutErrorInfo = (LinearLayout) pageLayouts[currentPage].findViewById(R.id.order_error_info_ll);
		if (orderCount == 0) {
			loadingViews[currentPage].setVisibility(ListView.GONE);
			layoutErrorInfo.setVisibility(View.VISIBLE);

		} else {
			loadingViews[currentPage].setVisibility(ListView.VISIBLE);
			layoutErrorInfo.setVisibility(View.GONE);

			listAdapters[currentPage].notifyDataSetChanged();
		}
	}
	/**
	 * Maps a page index to the size of one of the five lists. Any index outside 0 to 4 gives 0.
	 */
	private int getOrderCount(int pageIndex) {

		int count = 0;

		if (pageIndex == TYPE_TO_ACCEPT) { // 帮人代练
			count = helpOtherApplies.size();
		} else if (pageIndex == TYPE_TO_SEND) {
			count = toAcceptOrders.size();
		} else if (pageIndex == TYPE_CONFIRM) {
			count = toSendOrders.size();		
		} else if (pageIndex == TYPE_COMPLETE) {
			count = toRefundOrders.size();
		} else if (pageIndex == TYPE_REFUND) {
			count = completeOrders.size();
		}

		return count;
	}

	/**
	 * Returns null when position is at or past the page's count, or when the page index is
	 * unknown, so callers must check for null. Page 0 yields an ApplicationOrder.
	 */
	Order getOrder(int pageIndex, int position) {
		Order order = null;


		if (position < getOrderCount(pageIndex)) {

			if (pageIndex == TYPE_TO_ACCEPT) { // 帮人代练
				order = helpOtherApplies.get(position);
			} else if (pageIndex == TYPE_TO_SEND) {
				order = toAcceptOrders.get(position);
			} else if (pageIndex == TYPE_CONFIRM) {
				order = toSendOrders.get(position);		
			} else if (pageIndex == TYPE_COMPLETE) {
				order = toRefundOrders.get(position);
			} else if (pageIndex == TYPE_REFUND) {
				order = completeOrders.get(position);
			}			
		}

		return order;
	}

	/**
	 * The scrolling notice strip is shown only when notice scope 4 exists and has at least one
	 * title. Otherwise broadcast_ll keeps the visibility set in the layout.
	 */
	private void initBroadcast() {
		NoticeManager.NoticeScope scope = NoticeManager.getInstance().getScope(4);
		if (scope != null) {
			ArrayList<String> arrMsg = scope.getTitles();
			if (arrMsg.size() > 0) {
				rootView.findViewById(R.id.broadcast_ll).setVisibility(View.VISIBLE);
				VerticalScrollTextView tv = (VerticalScrollTextView) rootView.findViewById(R.id.broadcast_tv);
				tv.setList(arrMsg);
				tv.startScroll();
			}
		}
	}

	/**
	 * Rebuilds the title bar, then either redraws or fetches the current page, depending on its
	 * loaded flag.
	 */
	@Override
	public void onStateChanged(int state) {
		this.showTitleBar();

		this.refreshCurrentPage();
	}

	/**
	 * Clearing also resets every pageLoaded flag, so the next refresh of any page fetches again.
	 * RoleManager is notified with 5 whether or not the lists were cleared.
	 */
	public void refreshAll(boolean needClear) {
		if (needClear) {
			clearAllLists();
		}

		RoleManager.notifyDataChanged(5);
	}

	/**
	 * A new TitleBar is built on each call. Its right icon hands refresh clicks to
	 * OrderListRefreshClickListener.
	 */
	void showTitleBar() {
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.showBackButton();
		titleBar.setTitle("助人订单");
		titleBar.showRightIcon(R.drawable.default_ptr_rotate, new OrderListRefreshClickListener(this));
	}

    private void showAccountInfo(Order order) {
        ViewLolAccountInfoFgt myFragment = new ViewLolAccountInfoFgt();
        myFragment.setOrder(order);
        FragmentNavigator.goToFragment(this, myFragment, 0, false);
    }

	/**
	 * Shows the loading view, then posts the order number. OrderListCallback handles the response.
	 */
	private void deliverOrder(Order order) {
		this.showLoading(true, false);
		String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/deliver_order";
		HttpRequest request = new HttpRequest(url, true, 0);
		request.addParam("orderno", order.orderNo);
		request.setListener(new OrderListCallback(this));
		request.send();
	}

	/**
	 * Posts the application's product number. OrderListActionCallback handles the response.
	 */
	private void startHelpOther(Order.ApplicationOrder order) {
		this.showLoading(true, false);
		String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/start_helpother";
		HttpRequest request = new HttpRequest(url, true, 0);
		request.addParam("productno", order.productNo);
		request.setListener(new OrderListActionCallback(this));
		request.send();
	}

	/**
	 * Opens the detail only when the "lol" game data is ready; otherwise it loads it first
	 * and the callback continues. Nothing happens if the game is unknown.
	 */
	private void openDetailWhenReady(Order order) {
		GameDataManager manager = GameDataManager.getInstance();
		if (manager.findGame("lol") != null) {
			int loadState = manager.getLoadState("lol");
			if (loadState == GameDataManager.STATE_READY) {
				openDetail(order);
			} else {
				manager.load("lol", new OrderListItemCallback(this, order));
			}
		}
	}

	/**
	 * The detail fragment gets this list fragment as well as the order.
	 */
	private void openDetail(Order order) {
		LolSellerOrderDetailFgt newFgt = new LolSellerOrderDetailFgt();
		newFgt.setup(LolSellerOrderListFgt.this, order);
		FragmentNavigator.goToFragment(LolSellerOrderListFgt.this, newFgt, 0, false);
	}

	// 加载当前页面订单
	void loadCurrentList() {
		// Marked as loaded before the request goes out, so a refreshCurrentPage during the fetch
		// only redraws.
		pageLoaded[currentPage] = true;
		this.showLoading(true, false);

		// Page 0 uses its own endpoint with no state parameter.
		if (currentPage == TYPE_TO_ACCEPT) {
			this.loadHelpOtherList();
		} else {
			// State code posted per page: page 1 sends 1, page 2 sends 2, page 3 sends 99 and page
			// 4 sends 3. For example, TYPE_REFUND posts state=99. 0 would remain only for a page
			// matching no case.
			int orderType = 0;

			switch (currentPage) {
				case TYPE_TO_SEND:
					orderType = 1;
					break;
				case TYPE_CONFIRM:
					orderType = 2;
					break;
				case TYPE_REFUND:
					orderType = 99;
					break;
				case TYPE_COMPLETE:
					orderType = 3;
					break;
			}

			String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/list_my_help_orders";

			List<NameValuePair> formParams = new ArrayList<NameValuePair>();
			formParams.add(new BasicNameValuePair("state", String
					.valueOf(orderType)));
			// The form is posted through the app's data manager, and OrderListLoadCallback
			// receives the result.
			GameApp.getDataManager(getActivity()).postForm(url, formParams, true,
					new OrderListLoadCallback(this));
		}
	}

    /**
     * Does not set pageLoaded itself. When called from loadCurrentList, the flag is already set.
     */
    void loadHelpOtherList() {
        String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/get_my_apply_helpother_list";

        HttpRequest request = new HttpRequest(url, true, 0);
        request.setListener(new OrderListUpdateCallback(this));
        request.send();
    }

    void clearAllLists() {
        for (int i = 0; i < TYPE_LAST; i++) {
            this.clearList(i);
        }
    }

	/**
	 * Besides emptying the page's list, it marks the page unloaded so the next refresh fetches it
	 * again.
	 */
	void clearList(int pageIndex) {
		if (pageIndex == TYPE_TO_ACCEPT) {
			helpOtherApplies.clear();
		} else if (pageIndex == TYPE_TO_SEND) {
			toAcceptOrders.clear();
		} else if (pageIndex == TYPE_CONFIRM) {
			toSendOrders.clear();
		} else if (pageIndex == TYPE_COMPLETE) {
			toRefundOrders.clear();
		} else if (pageIndex == TYPE_REFUND) {
			completeOrders.clear();
		}

		pageLoaded[pageIndex] = false;
	}

    /**
     * Empties the application list first and fills it only when the status check passes. On a
     * JSONException, the entries parsed before the failing item stay in the list and the stack
     * trace is printed.
     */
    void parseHelpOrders(String result) {
        this.clearList(TYPE_TO_ACCEPT);
        try {
            JSONObject data = new JSONObject(result);
            if (AppUtils.parseStatusOk(data, result)) {
                JSONArray jsonOrders = (JSONArray) data.getJSONArray("items");
                JSONObject jsonOrder;
                int orderCount = jsonOrders.length();
                for (int indx = 0; indx < orderCount; indx++) {
                    jsonOrder = (JSONObject) jsonOrders.get(indx);
                    Order.ApplicationOrder order = Order.ApplicationOrder.fromJson(jsonOrder);
                    helpOtherApplies.add(order);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Clears only the current page's list. Each parsed order goes to a list by its own state, not
	 * by the page that asked. States other than 1, 2, 3, 99 and 100 are dropped.
	 */
	void parseOrderList(String result) {
		try {
			this.clearList(currentPage);
			JSONObject data = new JSONObject(result);
			JSONArray jsonOrders = data.getJSONArray("items");
			JSONObject jsonOrder = null;
			int orderCount = jsonOrders.length();
			for (int indx = 0; indx < orderCount; indx++) {
				jsonOrder = jsonOrders.getJSONObject(indx);
				Order.BuyerOrder newOrder = Order.BuyerOrder.fromJson(jsonOrder);

				switch (newOrder.state) {
					case 1:
						this.toAcceptOrders.add(newOrder);
						break;
					case 2:
						this.toSendOrders.add(newOrder);
						break;
					case 3:
						this.toRefundOrders.add(newOrder);
						break;
					case 99:
					case 100:
						completeOrders.add(newOrder);
						break;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One adapter per page, counting through getOrderCount for its own pageIndex. getItem returns
	 * null, so rows read their data through getOrder or helpOtherApplies instead.
	 */
	class OrderListAdapter extends BaseAdapter {
		final LolSellerOrderListFgt fragment = LolSellerOrderListFgt.this;

		// 订单列数据所在页面
		private int pageIndex = -1;

		public OrderListAdapter(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		public int getCount() {
			return getOrderCount(pageIndex);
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
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are rebound in full, so the bind methods must set every view that
			// differs between rows.
			if (convertView == null) {
				convertView = this.createItemView();
			}

			this.bindSellerItem(convertView, position);

			return convertView;
		}

		private View createItemView() {
			LayoutInflater factory = LayoutInflater.from(LolSellerOrderListFgt.this.getActivity());
			View view = factory.inflate(R.layout.lol_seller_order_list_item, null);

			return view;
		}

		/**
		 * Binding follows this adapter's pageIndex, so rows drawn on a page that is not selected
		 * use that page's own data.
		 */
		private void bindSellerItem(View itemView, int position) {
			// Page 0 holds applications rather than buyer orders, so its rows use a separate
			// binding.
			if (pageIndex == TYPE_TO_ACCEPT) {
				bindHelpItem(itemView, position);
				return;
			}

			final Order order = LolSellerOrderListFgt.this.getOrder(pageIndex, position);
			if (order == null) {
				return;
			}

			itemView.setOnClickListener(new OrderItemDetailClickListener(this, order));

			itemView.findViewById(R.id.order_trade_type_ll).setVisibility(View.GONE);
			/* 路线信息文字 */
			TextView tvInfo = (TextView) itemView.findViewById(R.id.order_title);
			tvInfo.setText(order.getRouteText());

			// 补分/非补分
			tvInfo = (TextView) itemView.findViewById(R.id.order_bftype);
			tvInfo.setText(order.bfType == 1 ? "补分" : "非补分");
			
			TextView tvTipAddInfo = (TextView) itemView.findViewById(R.id.order_tip_add_info);
			tvTipAddInfo.setVisibility(View.GONE);

			// “账号密码”按钮
			Button btnAccount = (Button) itemView.findViewById(R.id.order_view_account);
			// Both buttons are hidden on every bind. A recycled row that showed a state-1 order
			// therefore does not keep them for another state.
			btnAccount.setVisibility(View.GONE);

			/* 交易按钮: 动态变换状态 */
			Button dealBtn = (Button) itemView.findViewById(R.id.order_dealbtn);
			dealBtn.setVisibility(View.GONE);

			// Only state 1 shows the detail button and the account button, each with a listener
			// for this order.
			switch (order.state) {
			case 1:
				dealBtn.setText("查看详情");
				dealBtn.setOnClickListener(new OrderItemActionClickListener(this, order));
				dealBtn.setVisibility(View.VISIBLE);

				btnAccount.setOnClickListener(new OrderItemAccountClickListener(this, order));
				btnAccount.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}


			tvInfo = (TextView) itemView.findViewById(R.id.order_price);
			tvInfo.setText("" + order.getHonorCredit());

			/* 订单号 */
			tvInfo = (TextView) itemView.findViewById(R.id.order_no);
			tvInfo.setText(order.orderNo);

			/* 游戏角色名字 */
			tvInfo = (TextView) itemView.findViewById(R.id.order_game_role);
			tvInfo.setText(order.buyerRole);
			/* 游戏角色 区服 */
			tvInfo = (TextView) itemView.findViewById(R.id.order_game_server);
			// Server and region are joined by RoleHelper for the lol game.
			tvInfo.setText(RoleHelper.joinRoleParts("lol", order.buyerServer, order.buyerRegion));

			TextView tvDateTip = (TextView) itemView.findViewById(R.id.order_date_tip);
			tvDateTip.setText("下单日期：");

			tvInfo = (TextView) itemView.findViewById(R.id.order_date);
			tvInfo.setText(order.createDate);

			/* 处理方式 */
			LinearLayout layoutHandleMode = (LinearLayout) itemView.findViewById(R.id.order_handle_mode_ll);
			layoutHandleMode.setVisibility(View.GONE);

			if (order.state != 99
					&& order.state == 100) {
				layoutHandleMode.setVisibility(View.VISIBLE);

				tvInfo = (TextView) layoutHandleMode.findViewById(R.id.order_handle_info);
				tvInfo.setText("完成");
			}

			/* 订单状态 */
			TextView tvStatus = (TextView) itemView.findViewById(R.id.order_status);
			String statusTxt = Order.getBuyerStatusText(order);
			tvStatus.setText(statusTxt);
			// The status text is black when it equals the normal-status string and light blue for
			// any other status.
			tvStatus.setTextColor(getResources().getColor(statusTxt.equals("正常") ? R.color.black : R.color.lightblue));
		}

		/**
		 * Reads helpOtherApplies by position directly. The deal button always gets a listener, and
		 * its enabled state below decides whether it can be used.
		 */
		private void bindHelpItem(View itemView, int position) {
			final Order.ApplicationOrder application = LolSellerOrderListFgt.this
                    .helpOtherApplies.get(position);

			itemView.setOnClickListener(new EmptyOrderItemClickListener(this));

			itemView.findViewById(R.id.order_trade_type_ll).setVisibility(View.GONE);
			/* 路线信息文字 */
			TextView tvInfo = (TextView) itemView.findViewById(R.id.order_title);
			tvInfo.setText(application.getRouteText());

			// 补分/非补分
			tvInfo = (TextView) itemView.findViewById(R.id.order_bftype);
			tvInfo.setText(application.bfType == 1 ? "补分" : "非补分");
			
			TextView tvTipAddInfo = (TextView) itemView.findViewById(R.id.order_tip_add_info);
			tvTipAddInfo.setVisibility(View.GONE);
			
			/* 交易按钮: 动态变换状态 */
			Button dealBtn = (Button) itemView.findViewById(R.id.order_dealbtn);
			dealBtn.setOnClickListener(new OrderItemStatusClickListener(this, application));

			tvInfo = (TextView) itemView.findViewById(R.id.order_price);
			tvInfo.setText("" + application.getHonorCredit());

			itemView.findViewById(R.id.order_no_ll).setVisibility(View.GONE);

			/* 游戏角色名字 */
			tvInfo = (TextView) itemView.findViewById(R.id.order_game_role);
			tvInfo.setText(application.buyerRole);
			/* 游戏角色 区服 */
			tvInfo = (TextView) itemView.findViewById(R.id.order_game_server);
            // Joined with a plain slash, unlike buyer rows, which use RoleHelper.
            tvInfo.setText(application.buyerServer + "/" + application.buyerRegion);

			LinearLayout layoutHandleMode = (LinearLayout) itemView.findViewById(R.id.order_handle_mode_ll);
			// Always visible on application rows, where it shows the apply state. Buyer rows hide
			// it by default.
			layoutHandleMode.setVisibility(View.VISIBLE);
			TextView txtTip = (TextView) layoutHandleMode.findViewById(R.id.order_handle_tip);
			txtTip.setText("申请状态: ");

			TextView tvDateTip = (TextView) itemView.findViewById(R.id.order_date_tip);
			tvDateTip.setText("申请日期: ");

            tvInfo = (TextView) layoutHandleMode.findViewById(R.id.order_handle_info);
            tvInfo.setTextColor(getResources().getColor(R.color.lightblue));
            // applyState 1 shows agreed and enables the button. 2 shows refused, and any other
            // value shows waiting; both of these disable it.
            if (application.applyState == 1) {
                tvInfo.setText("对方已同意");
                dealBtn.setEnabled(true);
            } else if (application.applyState == 2) {
                tvInfo.setText("对方已拒绝");
                dealBtn.setEnabled(false);
            } else {
                tvInfo.setText("等待对方同意");
                dealBtn.setEnabled(false);
            }

			tvInfo = (TextView) itemView.findViewById(R.id.order_date);
			tvInfo.setText(application.applyDate);
		}
	}
}
