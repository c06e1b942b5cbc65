/*
 * Shows a seller's orders in five pager tabs, each backed by its own ListView, adapter, order list
 * and loaded flag, all indexed by the TAB_ constants. Selecting a tab stores it in currentTab and
 * calls refreshCurrentTab, which fetches the tab from the server the first time and otherwise
 * redraws it from the cached list. The accept tab fetches apply records with an HttpRequest, and
 * the other four tabs post a state filter to one shared endpoint. Responses go to listener classes
 * that receive this fragment. Clearing a list also clears its loaded flag, which is how refresh
 * buttons and order actions force a fresh fetch.
 */
package com.telralor.freelol.ui.user.seller;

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
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.config.NoticeManager;
import com.telralor.freelol.config.GameCategory.SaleType;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.d.assistant.Order;
import com.telralor.freelol.network.role.RoleHelper;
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

public class SellerOrderListFgt extends FragmentRoot {
    public static final String PAGE_TYPE_EXTRA = "pagetype";

    /**
     * Tab indexes 0 to 4 also serve as pager positions and as indexes into every per-tab array.
     * TAB_ALL is -1, which lies outside that range, and getOrderCount returns 0 for it.
     */
    public static final int TAB_ALL = -1;
    public static final int TAB_ACCEPT = 0;
    public static final int TAB_TO_SEND = 1;
    public static final int TAB_CONFIRM = 2;
    public static final int TAB_REFUND = 3;
    public static final int TAB_COMPLETE = 4;
    /**
     * Sets the size of the per-tab arrays and the pager's page count.
     */
    public static final int TAB_COUNT = 5;

    private static final Logger LOGGER = Logger.getLogger(SellerOrderListFgt.class);
    View rootView = null;
    /**
     * Title string resources in TAB_ order. getPageTitle indexes this array by pager position, so
     * the two orders must match.
     */
    int[] tabTitles = new int[]{
            R.string.accept_order,
            R.string.to_send,
            R.string.orderconfirm,
            R.string.to_refund,
            R.string.ordercomplete
    };
    /**
     * Index of the tab being shown. It must be 0 to 4 before the view is created, because
     * initViews calls loadOrders, which indexes tabLoaded with it.
     */
    int currentTab = -1;
    OrderPagerAdapter pagerAdapter = new OrderPagerAdapter();
    TabPageIndicator tabIndicator = null;
    /**
     * Page views, list wrappers and ListViews are filled by createPage when the pager builds a
     * page, so they are null for any tab whose page has not been built yet.
     */
    private LinearLayout[] tabLayouts = new LinearLayout[TAB_COUNT];
    private ListLoadingView[] emptyViews = new ListLoadingView[TAB_COUNT];
    private ListView[] listViews = new ListView[TAB_COUNT];
    /**
     * One adapter per tab exists from construction on. Each reads the order lists below through
     * getOrderCount and getOrder.
     */
    private OrderListAdapter[] listAdapters = new OrderListAdapter[TAB_COUNT];
    /**
     * True once loadOrders has started a fetch for the tab; clearList sets it back to false.
     */
    private boolean[] tabLoaded = new boolean[TAB_COUNT];
    /**
     * The accept tab holds ApplicationOrder items, and the other four tabs hold BuyerOrder items
     * that logLifecycle sorts by state.
     */
    ArrayList<Order.ApplicationOrder> helpOrders = new ArrayList<>();
    ArrayList<Order.BuyerOrder> toSendOrders = new ArrayList<>();
    ArrayList<Order.BuyerOrder> confirmOrders = new ArrayList<>();
    ArrayList<Order.BuyerOrder> refundOrders = new ArrayList<>();
    ArrayList<Order.BuyerOrder> completedOrders = new ArrayList<>();

    public SellerOrderListFgt() {
        super(LOGGER);

        // Creating every adapter here lets createPage attach an existing adapter whenever the
        // pager builds or rebuilds a page.
        for (int i = 0; i < TAB_COUNT; ++i) {
            listAdapters[i] = new OrderListAdapter(i);
            tabLoaded[i] = false;
        }
    }

    public void setCurrentTab(int tab) {
        currentTab = tab;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.player_order_fragment, container, false);
        initViews();
        return rootView;
    }

    /**
     * Builds the title bar, the broadcast strip and the pager with its tab indicator, then loads
     * the current tab.
     */
    private void initViews() {
        setupPullRefresh();

        initBroadcast();

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.pager_order);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setVisibility(View.VISIBLE);

        tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator_order);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setVisibility(View.VISIBLE);
        // The initial item is set before PageChangeListener is attached, and the loadOrders call
        // below loads that first tab directly.
        tabIndicator.setCurrentItem(currentTab);
        tabIndicator.setOnPageChangeListener(new PageChangeListener(this));

        loadOrders();
    }

    /**
     * Example: on a first visit to TAB_CONFIRM, tabLoaded[2] is false, so loadOrders fetches the
     * tab. On a later visit the flag is true, so only updateEmptyState runs on the cached
     * confirmOrders.
     */
    void refreshCurrentTab() {
        if (tabLoaded[currentTab]) {
            updateEmptyState();
        } else {
            loadOrders();
        }
    }

    /**
     * Needs the current tab's page to exist, since it reads tabLayouts and emptyViews for that
     * tab. With orders, the list wrapper is shown, the error hint is hidden and the adapter is
     * told to redraw. With no orders the visibility is reversed and the adapter is not notified.
     */
    void updateEmptyState() {
        int count = getOrderCount(currentTab);
        LinearLayout emptyHint = (LinearLayout) tabLayouts[currentTab].findViewById(R.id.order_error_info_ll);
        if (count != 0) {
            emptyViews[currentTab].setVisibility(View.VISIBLE);
            emptyHint.setVisibility(View.GONE);

            listAdapters[currentTab].notifyDataSetChanged();
        } else {
            emptyViews[currentTab].setVisibility(View.GONE);
            emptyHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any tab value outside 0 to 4 falls through every branch and yields 0.
     */
    private int getOrderCount(int tab) {
        int count = 0;
        if (tab == TAB_ACCEPT) {
            count = helpOrders.size();
        } else if (tab == TAB_TO_SEND) {
            count = toSendOrders.size();
        } else if (tab == TAB_CONFIRM) {
            count = confirmOrders.size();
        } else if (tab == TAB_REFUND) {
            count = refundOrders.size();
        } else if (tab == TAB_COMPLETE) {
            count = completedOrders.size();
        }
        return count;
    }

    /**
     * Returns null when the index is not below the tab's count or the tab is unknown. For example,
     * with two orders in toSendOrders, getOrder(TAB_TO_SEND, 2) returns null.
     */
    Order getOrder(int tab, int index) {
        Order order = null;
        if (index < getOrderCount(tab)) {
            if (tab == TAB_ACCEPT) {
                order = helpOrders.get(index);
            } else if (tab == TAB_TO_SEND) {
                order = toSendOrders.get(index);
            } else if (tab == TAB_CONFIRM) {
                order = confirmOrders.get(index);
            } else if (tab == TAB_REFUND) {
                order = refundOrders.get(index);
            } else if (tab == TAB_COMPLETE) {
                order = completedOrders.get(index);
            }
        }
        return order;
    }

    /**
     * Shows the scrolling broadcast strip only when the notice scope exists and has at least one
     * title. Otherwise the strip keeps the visibility set in the layout.
     */
    private void initBroadcast() {
        NoticeManager.NoticeScope scope = NoticeManager.getInstance().getScope(4);
        if (scope != null) {
            ArrayList<String> info = scope.getTitles();
            if (info.size() > 0) {
                rootView.findViewById(R.id.broadcast_ll).setVisibility(View.VISIBLE);
                VerticalScrollTextView scrollView = (VerticalScrollTextView) rootView.findViewById(R.id.broadcast_tv);
                scrollView.setList(info);
                scrollView.startScroll();
            }
        }
    }

    /**
     * Rebuilds the title bar and refreshes the current tab whenever the state changes.
     */
    @Override
    public void onStateChanged(int state) {
        setupPullRefresh();
        refreshCurrentTab();
    }

    /**
     * With refresh set to true, every list and loaded flag is cleared, so the next refresh fetches
     * again. RoleManager is notified in both cases.
     */
    public void reloadAll(boolean refresh) {
        if (refresh) {
            clearAllLists();
        }

        RoleManager.notifyDataChanged(5);
    }

    /**
     * Builds a title bar with a back button and a refresh icon. The icon's RefreshAllClickListener
     * clears all lists and reloads the current tab.
     */
    void setupPullRefresh() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.showBackButton();
        titleBar.setTitle("");
        titleBar.showRightIcon(R.drawable.default_ptr_rotate, new RefreshAllClickListener(this));
    }

    /**
     * Opens the account info page for the given order on top of this fragment.
     */
    void openAccountInfo(final Order order) {
        ViewLolAccountInfoFgt fgt = new ViewLolAccountInfoFgt();
        fgt.setOrder(order);
        FragmentNavigator.goToFragment(this, fgt, 0, false);
    }

    /**
     * Shows the loading view and posts the order number. OrderActionCallback clears and reloads
     * the lists on success, or hides the loading view and shows a toast on failure.
     */
    void deliverOrder(Order order) {
        showLoading(true, false);
        String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/deliver_order";

        HttpRequest httpRequest = new HttpRequest(url, true, 0);
        httpRequest.addParam("orderno", order.orderNo);

        httpRequest.setListener(new OrderActionCallback(this));
        httpRequest.send();
    }

    /**
     * Shows the loading view and posts the apply record's product number. The response is handled
     * by an OrderQueryCallback holding this fragment.
     */
    void startHelpOther(Order.ApplicationOrder order) {
        showLoading(true, false);
        String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/start_helpother";

        HttpRequest httpRequest = new HttpRequest(url, true, 0);
        httpRequest.addParam("productno", order.productNo);

        httpRequest.setListener(new OrderQueryCallback(this));
        httpRequest.send();
    }

    /**
     * Does nothing for an order whose game is unknown to GameDataManager. When the game's load
     * state is not 1, the game is loaded first and OrderRefreshListener carries the order and the
     * payed flag forward. Otherwise the decision is made at once.
     */
    void checkOrderStatus(final com.telralor.freelol.ui.user.player.Order order, boolean payed) {
        GameDataManager dm = GameDataManager.getInstance();
        if (dm.findGame(order.game) == null) {
            return;
        }

        // Game data must be loaded before the detail page can be shown
        if (dm.getLoadState(order.game) != 1) {
            dm.load(order.game, new OrderRefreshListener(this, order, payed));
        } else {
            openOrderDetailIfAllowed(order, payed);
        }
    }

    /**
     * Opens the detail page when any of three conditions holds: payed is true, the sale type is
     * not SaleType_DD, or orderType is 1. For example, an unpaid SaleType_DD order with orderType
     * 0 opens nothing.
     */
    final void openOrderDetailIfAllowed(com.telralor.freelol.ui.user.player.Order order, boolean payed) {
        if (payed
                || order.saleType != SaleType.SaleType_DD
                || order.orderType == 1)
        {
            openOrderDetail(order);
        }
    }

    /**
     * The detail page is initialised with this fragment as well as the order, and is then shown on
     * top.
     */
    void openOrderDetail(final com.telralor.freelol.ui.user.player.Order order) {
        SellerOrderDetailFgt fgt = new SellerOrderDetailFgt();
        fgt.init(this, order);
        FragmentNavigator.goToFragment(this, fgt, 0, false);
    }

    /**
     * The loaded flag is set before the request goes out. Refreshing the same tab again while the
     * request is pending therefore only redraws and does not start a second fetch.
     */
    void loadOrders() {
        tabLoaded[currentTab] = true;
        showLoading(true, false);

        if (currentTab == TAB_ACCEPT) {
            loadHelpOtherApplies();
        } else {
            // Server-side state filter for the selected tab
            int state = 0;
            // Example: TAB_REFUND posts state 99. A tab with no case here keeps state 0.
            switch (currentTab) {
                case TAB_TO_SEND:
                    state = 1;
                    break;
                case TAB_CONFIRM:
                    state = 2;
                    break;
                case TAB_REFUND:
                    state = 99;
                    break;
                case TAB_COMPLETE:
                    state = 3;
                    break;
            }

            String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/list_my_help_orders";
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("state", String.valueOf(state)));

            // The reply goes to an OrderRequestListener holding this fragment.
            GameApp.getDataManager(getActivity()).postForm(url, params, true, new OrderRequestListener(this));
        }
    }

    /**
     * Sends no parameters and does not show the loading view itself, because loadOrders has
     * already done so before calling it. The reply goes to an OrderSubmitCallback.
     */
    void loadHelpOtherApplies() {
        String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/get_my_apply_helpother_list";

        HttpRequest httpRequest = new HttpRequest(url, true, 0);

        httpRequest.setListener(new OrderSubmitCallback(this));
        httpRequest.send();
    }

    /**
     * Empties all five lists and their loaded flags, so each tab fetches again when it is next
     * refreshed.
     */
    void clearAllLists() {
        for (int tab = 0; tab < TAB_COUNT; ++tab) {
            clearList(tab);
        }
    }

    void clearList(int tab) {
        if (tab == TAB_ACCEPT) {
            helpOrders.clear();
        } else if (tab == TAB_TO_SEND) {
            toSendOrders.clear();
        } else if (tab == TAB_CONFIRM) {
            confirmOrders.clear();
        } else if (tab == TAB_REFUND) {
            refundOrders.clear();
        } else if (tab == TAB_COMPLETE) {
            completedOrders.clear();
        }
        // Resetting the flag makes refreshCurrentTab fetch this tab again instead of only
        // redrawing it.
        tabLoaded[tab] = false;
    }

    /**
     * Pager adapter whose page objects are the page views themselves, with the page count fixed at
     * TAB_COUNT.
     */
    class OrderPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view as the key
            // object.
            return view == (View) object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new page is built each time the pager asks for one, and it replaces that tab's
            // entries in the per-tab arrays.
            View rootView = createPage(position);
            container.addView(rootView);

            return rootView;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(tabTitles[position]);
        }

        /**
         * Removes the page from the container. The per-tab arrays keep pointing at it until
         * createPage builds a new one.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View rootView = (View) object;
            container.removeView(rootView);
        }

        private View createPage(int tab) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Inflated with no parent; instantiateItem adds it to the pager container.
            LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.player_order_listview, null);

            tabLayouts[tab] = rootView;
            PullToRefreshListView listPullRefresh = (PullToRefreshListView) rootView.findViewById(R.id.orderitems_lv);
            // The pull-to-refresh list is wrapped with pulling disabled. The wrapper is stored as
            // the tab's entry in emptyViews, whose visibility updateEmptyState toggles.
            emptyViews[tab] = new OrderPullRefreshAdapter(this, listPullRefresh, PullToRefreshBase.PullMode.DISABLED);
            listViews[tab] = emptyViews[tab].getListView();
            listViews[tab].setHeaderDividersEnabled(false);
            // Attaches the adapter made in the constructor, so rebuilt pages show the same cached
            // orders.
            listViews[tab].setAdapter(listAdapters[tab]);

            return rootView;
        }
    }

    /**
     * Clears the accept list, then fills it only when the body's status check passes. A JSON error
     * partway through stops parsing and keeps the items read so far. No view is updated here.
     */
    void parseHelpOrders(String body) {
        clearList(TAB_ACCEPT);
        try {
            JSONObject jsonBody = new JSONObject(body);
            if (AppUtils.parseStatusOk(jsonBody, body)) {
                JSONArray items = jsonBody.getJSONArray("items");
                int len = items.length();
                for (int i = 0; i < len; i++) {
                    JSONObject json = (JSONObject) items.get(i);
                    Order.ApplicationOrder order = Order.ApplicationOrder.fromJson(json);
                    helpOrders.add(order);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears only the current tab's list, yet files each parsed item into the list for its own
     * state: 1, 2, 99 and 3 go to the to-send, confirm, refund and complete lists, and any other
     * state is dropped. For example, a state 1 item arriving while currentTab is TAB_CONFIRM is
     * appended to toSendOrders without that list being cleared. Unlike parseHelpOrders, this
     * method makes no status check.
     */
    void logLifecycle(String body) {
        try {
            clearList(currentTab);

            JSONObject json = new JSONObject(body);
            JSONArray items = json.getJSONArray("items");
            int len = items.length();
            for (int i = 0; i < len; i++) {
                JSONObject itemObj = items.getJSONObject(i);
                Order.BuyerOrder order = Order.BuyerOrder.fromJson(itemObj);

                switch (order.state) {
                    case 1:
                        toSendOrders.add(order);
                        break;
                    case 2:
                        confirmOrders.add(order);
                        break;
                    case 99:
                        refundOrders.add(order);
                        break;
                    case 3:
                        completedOrders.add(order);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * List adapter bound to one tab index, whose count and rows come from the fragment's list for
     * that tab. getItem returns null, so rows are looked up by position.
     */
    class OrderListAdapter extends BaseAdapter {
        final SellerOrderListFgt outer = SellerOrderListFgt.this;
        private int tabIndex = -1;

        public OrderListAdapter(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public int getCount() {
            return getOrderCount(tabIndex);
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
            LayoutInflater inflate = LayoutInflater.from(getActivity());
            View itemView = inflate.inflate(R.layout.seller_order_list_item, null);

            return itemView;
        }

        /**
         * Each tab has its own ListView, so a recycled row was bound by this method for the same
         * tab. Buttons are hidden on every bind before the state switch, so a row reused from a
         * state 1 order does not keep its buttons.
         */
        private void bindOrderItem(View itemView, int idx) {
            if (tabIndex == TAB_ACCEPT) {
                bindHelpOrderItem(itemView, idx);
            } else {
                Order order = getOrder(tabIndex, idx);
                if (order != null) {
                    OrderHeaderClickListener orderClickListener = new OrderHeaderClickListener(this, order);

                    itemView.setOnClickListener(orderClickListener);

                    TextView text;

                    itemView.findViewById(R.id.order_trade_type_ll).setVisibility(View.GONE);

                    text = (TextView) itemView.findViewById(R.id.order_title);
                    text.setText(order.getRouteText());

                    text = (TextView) itemView.findViewById(R.id.order_tip_add_info);
                    text.setVisibility(View.GONE);

                    Button viewAccountButton = (Button) itemView.findViewById(R.id.order_view_account);
                    viewAccountButton.setVisibility(View.GONE);

                    Button button = (Button) itemView.findViewById(R.id.order_dealbtn);
                    button.setVisibility(View.GONE);

                    // Only state 1 orders get both action buttons: the deal button gets
                    // OrderPayClickListener and the account button gets OrderCancelClickListener.
                    switch (order.state) {
                        case 1:
                            button.setText("");
                            button.setOnClickListener(new OrderPayClickListener(this, order));
                            button.setVisibility(View.VISIBLE);

                            viewAccountButton.setOnClickListener(new OrderCancelClickListener(this, order));
                            viewAccountButton.setVisibility(View.VISIBLE);

                            break;
                    }

                    text = (TextView) itemView.findViewById(R.id.order_price);
                    text.setText("+" + order.getHonorCredit());

                    text = (TextView) itemView.findViewById(R.id.order_no);
                    text.setText(order.orderNo);

                    text = (TextView) itemView.findViewById(R.id.order_game_role);
                    text.setText(order.buyerRole);

                    text = (TextView) itemView.findViewById(R.id.order_game_server);
                    text.setText(RoleHelper.joinRoleParts("", order.buyerServer, order.buyerRegion));

                    text = (TextView) itemView.findViewById(R.id.order_date_tip);
                    text.setText("");
                    text = (TextView) itemView.findViewById(R.id.order_date);
                    text.setText(order.createDate);

                    LinearLayout linear = (LinearLayout) itemView.findViewById(R.id.order_handle_mode_ll);
                    linear.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Reads helpOrders directly by index, so the tab must be TAB_ACCEPT and idx must be within
         * the list's size. The deal button is enabled only when applyState is 1; any other value
         * disables it.
         */
        private void bindHelpOrderItem(View itemView, int idx) {
            final Order.ApplicationOrder order = helpOrders.get(idx);

            OrderEmptyClickListener orderClickListener = new OrderEmptyClickListener(this);
            itemView.setOnClickListener(orderClickListener);

            TextView text;

            itemView.findViewById(R.id.order_trade_type_ll).setVisibility(View.GONE);

            text = (TextView) itemView.findViewById(R.id.order_title);
            text.setText(order.getRouteText());

            text = (TextView) itemView.findViewById(R.id.order_tip_add_info);
            text.setVisibility(View.GONE);

            Button button = (Button) itemView.findViewById(R.id.order_dealbtn);
            button.setOnClickListener(new OrderDetailClickListener(this, order));

            text = (TextView) itemView.findViewById(R.id.order_price);
            text.setText("+" + order.getHonorCredit());

            itemView.findViewById(R.id.order_no_ll).setVisibility(View.GONE);

            text = (TextView) itemView.findViewById(R.id.order_game_role);
            text.setText(order.buyerRole);

            text = (TextView) itemView.findViewById(R.id.order_game_server);
            text.setText(order.buyerServer + "/" + order.buyerRegion);

            LinearLayout linear = (LinearLayout) itemView.findViewById(R.id.order_handle_mode_ll);
            // The handle-mode row is shown here and hidden in bindOrderItem, because the two bind
            // paths share one item layout.
            linear.setVisibility(View.VISIBLE);

            text = (TextView) linear.findViewById(R.id.order_handle_tip);
            text.setText("");

            text = (TextView) linear.findViewById(R.id.order_handle_info);
            text.setTextColor(getResources().getColor(R.color.lightblue));
            if (order.applyState == 1) {
                text.setText("");
                button.setEnabled(true);
            } else if (order.applyState == 2) {
                text.setText("");
                button.setEnabled(false);
            } else {
                text.setText("");
                button.setEnabled(false);
            }

            text = (TextView) itemView.findViewById(R.id.order_date_tip);
            text.setText("");
            text = (TextView) itemView.findViewById(R.id.order_date);
            text.setText(order.applyDate);
        }

        /**
         * Reuses the recycled row when one is given and rebinds it every time, so binding must
         * reset every field it may have changed.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            if (itemView == null) {
                itemView = createItemView();
            }

            bindOrderItem(itemView, position);

            return itemView;
        }
    }
}
