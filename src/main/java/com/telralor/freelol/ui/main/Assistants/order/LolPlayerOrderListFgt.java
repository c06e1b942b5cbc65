/*
 * Shows the player's own assistance orders in five swipeable tabs, each with its own list,
 * adapter, page views and loaded flag, all indexed by the TYPE_ constants. createContentView
 * builds the title bar, a scrolling notice strip and the ViewPager, then loadCurrentTab fetches
 * only the selected tab. The first tab comes from a level-up list endpoint; the other tabs come
 * from one order-list endpoint with a numeric state filter. Server replies go to separate callback
 * classes, and handleOrderActionResult and parseSellerOrders turn a JSON reply into the per-tab
 * lists. updateErrorInfo then switches between the list and an empty-state panel, and
 * TabListAdapter draws each row from the list that belongs to its tab.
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
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.role.RoleHelper;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.common.VerticalScrollTextView;
import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshBase;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.freelol.ui.main.Assistants.AssistantMeUsersFragment;
import com.telralor.freelol.ui.main.Assistants.AssistantOrder;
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

public class LolPlayerOrderListFgt extends FragmentRoot {
    /**
     * Inflated in createContentView; every view lookup in initViews, showBroadcast and
     * updateErrorInfo goes through it, so those need createContentView to have run first.
     */
    View rootView;

    private static final Logger LOG = Logger.getLogger(LolPlayerOrderListFgt.class);

    /**
     * getPageTitle indexes this by page position, so the order must match TYPE_PENDING_RESPONSE
     * (0) through TYPE_REFUNDED (4).
     */
    String[] tabTitles = { "待响应", "待收货", "待确认", "已完成", "退单"};
    /**
     * Not one of the page positions 0..4, so a real tab has to be set through setCurrentTab before
     * the view is built, because initViews indexes pageLoaded with currentTab.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_PENDING_RESPONSE = 0;                   //待响应订单
    public static final int TYPE_PENDING_DELIVERY = 1;                   //待收货订单--既买家待发货
    public static final int TYPE_PENDING_CONFIRM = 2;                    //待确认--既买家待确认收货；
    public static final int TYPE_COMPLETED = 3;                          //已完成订单；
    public static final int TYPE_REFUNDED = 4;                           //退单
    /**
     * Sizes every per-tab array below and is the page count the pager reports.
     */
    public static final int TYPE_COUNT = 5;                              //标签页数量
    /**
     * Intent extra key that LolSellerOrderActivity reads to choose its starting page.
     */
    public static final String PAGE_TYPE_KEY = "pagetype";

    /**
     * Only changed by setCurrentTab here; every load, refresh and empty-state check works on this
     * index.
     */
    int currentTab = TYPE_NONE;
    TabPagerAdapter pagerAdapter = new TabPagerAdapter();
    TabPageIndicator tabIndicator = null;

    //各tabpage元素
    private LinearLayout[] pageLayouts = new LinearLayout[TYPE_COUNT];
    /**
     * Filled in createTabPage, so an entry stays null until the pager has built that page;
     * updateErrorInfo relies on the current page already existing.
     */
    private ListLoadingView[] pageRefreshers = new ListLoadingView[TYPE_COUNT];
    private ListView[] pageListViews = new ListView[TYPE_COUNT];
    private TabListAdapter[] pageAdapters = new TabListAdapter[TYPE_COUNT];
    /**
     * Set to true when a load starts, not when its reply arrives, and set back to false by
     * clearTab; refreshCurrentTab uses it to choose between redrawing and fetching again.
     */
    private boolean[] pageLoaded = new boolean[TYPE_COUNT];

    //各tab items
    ArrayList<AssistantOrder> assistantOrders = new ArrayList<AssistantOrder>();
    /**
     * Filled by parseSellerOrders according to each order's state value rather than by the tab
     * that sent the request.
     */
    ArrayList<Order.SellerOrder> pendingDeliveryOrders = new ArrayList<Order.SellerOrder>();
    ArrayList<Order.SellerOrder> pendingConfirmOrders = new ArrayList<Order.SellerOrder>();
    ArrayList<Order.SellerOrder> completedOrders = new ArrayList<Order.SellerOrder>();
    ArrayList<Order.SellerOrder> refundedOrders = new ArrayList<Order.SellerOrder>();

    /**
     * Builds one adapter per tab up front; the adapters read the shared lists through
     * getOrderCount and getOrderAt, so they remain valid when the pager destroys and rebuilds a
     * page.
     */
    public LolPlayerOrderListFgt() {
        super(LOG);

        for (int i = 0;  i < TYPE_COUNT; i++) {
            pageAdapters[i] = new TabListAdapter(i);
            pageLoaded[i] = false;
        }
    }

    /**
     * Only stores the index; it has to be called before the view is created, because initViews
     * selects this tab and loads it.
     */
    public void setCurrentTab(int tabIndex) {
        this.currentTab = tabIndex;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.player_order_fragment, container, false);

        initViews();
        return this.rootView;
    }

    /**
     * The adapter is set on the pager before the indicator is bound to it, so the indicator can
     * read the page titles; the initial tab is selected before the change listener is attached.
     */
    private void initViews() {
        // 初始化
        initTitleBar();

        // 广播条
        showBroadcast();

        // 标签页
        ViewPager pager = (ViewPager)this.rootView.findViewById(R.id.pager_order);
        pager.setAdapter(this.pagerAdapter);
        pager.setVisibility(View.VISIBLE);
        this.tabIndicator = (TabPageIndicator) this.rootView.findViewById(R.id.indicator_order);
        this.tabIndicator.setViewPager(pager);
        this.tabIndicator.setVisibility(View.VISIBLE);
        this.tabIndicator.setCurrentItem(this.currentTab);
        this.tabIndicator.setOnPageChangeListener(new PlayerOrderPageListener(this));

        //加载currentTab
        loadCurrentTab();
    }

    /**
     * An already loaded tab is only redrawn from the lists held in memory; otherwise a new request
     * is sent.
     */
    void refreshCurrentTab() {
        if (this.pageLoaded[this.currentTab]) {
            updateErrorInfo();
        } else {
            loadCurrentTab();
        }
    }

    /**
     * Example: an empty list hides the list view and shows order_error_info_ll; any non-zero count
     * shows the list again and tells that tab's adapter to redraw its rows.
     */
    void updateErrorInfo() {
        int count = getOrderCount(this.currentTab);

        LinearLayout layoutErrorInfo = (LinearLayout)this.pageLayouts[this.currentTab].findViewById(R.id.order_error_info_ll);
        if (count != 0) {
            this.pageRefreshers[this.currentTab].setVisibility(View.VISIBLE);
            layoutErrorInfo.setVisibility(View.GONE);
            this.pageAdapters[this.currentTab].notifyDataSetChanged();
        } else {
            this.pageRefreshers[this.currentTab].setVisibility(View.GONE);
            layoutErrorInfo.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returns 0 for any index outside 0..4, including TYPE_NONE.
     */
    private int getOrderCount(int tabIndex) {
        int count = 0;

        if (tabIndex == TYPE_PENDING_RESPONSE) {
            count = this.assistantOrders.size();
        } else if (tabIndex == TYPE_PENDING_DELIVERY) {
            count = this.pendingDeliveryOrders.size();
        } else if (tabIndex == TYPE_PENDING_CONFIRM) {
            count = this.pendingConfirmOrders.size();
        } else if (tabIndex == TYPE_COMPLETED) {
            count = this.completedOrders.size();
        } else if (tabIndex == TYPE_REFUNDED) {
            count = this.refundedOrders.size();
        }

        return count;
    }

    /**
     * Returns null when index is past the end of the tab's list or the tab is unknown; callers
     * cast the result to AssistantOrder for tab 0 and to Order for the other tabs.
     */
    Object getOrderAt(int tabIndex, int index) {
        Object result = null;

        if (index < getOrderCount(tabIndex)) {
            if (tabIndex == TYPE_PENDING_RESPONSE) {
                result = this.assistantOrders.get(index);
            } else if (tabIndex == TYPE_PENDING_DELIVERY) {
                result = this.pendingDeliveryOrders.get(index);
            } else if (tabIndex == TYPE_PENDING_CONFIRM) {
                result = this.pendingConfirmOrders.get(index);
            } else if (tabIndex == TYPE_COMPLETED) {
                result = this.completedOrders.get(index);
            } else if (tabIndex == TYPE_REFUNDED) {
                result = this.refundedOrders.get(index);
            }
        }

        return result;
    }

    private void showBroadcast() {
        // The strip is made visible and starts scrolling only when the scope exists and has at
        // least one title; otherwise its visibility is left as the layout sets it.
        NoticeManager.NoticeScope noticeScope = NoticeManager.getInstance().getScope(4);
        if (noticeScope != null) {
            ArrayList<String> items = noticeScope.getTitles();
            if (items.size() > 0) {
                this.rootView.findViewById(R.id.broadcast_ll).setVisibility(View.VISIBLE);

                VerticalScrollTextView textView = (VerticalScrollTextView)this.rootView.findViewById(R.id.broadcast_tv);
                textView.setList(items);
                textView.startScroll();
            }
        }
    }

    @Override
    public void onStateChanged(int oldState) {
        // The title bar is rebuilt and the current tab refreshed whenever the fragment's state
        // changes.
        initTitleBar();

        refreshCurrentTab();
    }

    public void onRefresh() {
        // clearTab resets pageLoaded, so the following refreshCurrentTab always takes the load
        // branch and fetches the tab again.
        clearTab(this.currentTab);
        refreshCurrentTab();
    }

    //----------------------------------------------------------------------------------------------
//
// 标题栏
    void initTitleBar() {
        // A new TitleBar is built for the host activity on each call; its right icon starts a
        // refresh through RefreshClickListener.
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.showBackButton();
        titleBar.setTitle("求助订单");
        titleBar.showRightIcon(R.drawable.default_ptr_rotate, new RefreshClickListener(this));
    }

    //----------------------------------------------------------------------------------------------
//
// 申请人列表
    void openAssistantUsers(AssistantOrder order) {
        // Opens the applicant list for this order, passing both the order and its productNo.
        AssistantMeUsersFragment fgt = new AssistantMeUsersFragment();
        fgt.setOrderInfo(order);
        fgt.setProductNo(order.productNo);
        FragmentNavigator.goToFragment(this, fgt, 0, false);
    }

    //----------------------------------------------------------------------------------------------
    void confirmFinishOrder(Order order) {
        // 确认收货
        showLoading(true, false);

        // The loading indicator is shown before the request; the request sends only the order
        // number, and PlayerOrderRequestCallback handles the reply.
        String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/confirm_finish_order";
        HttpRequest request = new HttpRequest(url, true, 0);
        request.addParam("orderno", order.orderNo);
        request.setListener(new PlayerOrderRequestCallback(this));
        request.send();
    }

    // 游戏数据加载完成后打开订单详情
    void checkLoginThenOpen(Order order) {
        // Nothing happens if no "lol" game is registered; when its data is not ready yet, it is
        // loaded first and RefundDetailCallback receives the order, and otherwise the detail page
        // opens at once.
        GameDataManager instance = GameDataManager.getInstance();
        if (instance.findGame("lol") != null) {
            if (instance.getLoadState("lol") != GameDataManager.STATE_READY) {
                instance.load("lol", new RefundDetailCallback(this, order));
            } else {
                showOrderDetail(order);
            }
        }
    }

    void showOrderDetail(Order order) {
        // The detail page gets this fragment and the order through setup before it is opened.
        LolPlayerOrderDetailFgt fgt = new LolPlayerOrderDetailFgt();
        fgt.setup(this, order);
        FragmentNavigator.goToFragment(this, fgt, 0, false);
    }

    //----------------------------------------------------------------------------------------------
//
//加载各分类数据
    void loadCurrentTab() {
        // The tab is cleared and marked as loaded before the request is sent, so a second refresh
        // while the request is still running only redraws instead of sending it again.
        clearTab(this.currentTab);
        this.pageLoaded[this.currentTab] = true;
        showLoading(true, false);

        if (this.currentTab == TYPE_PENDING_RESPONSE) {

            loadLevelUpList();
        } else {
            // The tab index is mapped to the server's state filter: tabs 1, 2 and 3 send states 1,
            // 2 and 3, and the refund tab sends 99; parseSellerOrders then puts replies with state
            // 99 or 100 into refundedOrders.
            int state = 0;
            switch (this.currentTab) {
                case TYPE_PENDING_DELIVERY:
                    state = 1;
                    break;
                case TYPE_PENDING_CONFIRM:
                    state = 2;
                    break;
                case TYPE_COMPLETED:
                    state = 3;
                    break;
                case TYPE_REFUNDED:
                    state = 99;
                    break;
            }

            String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/list_assistant_me_orders";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("state", String.valueOf(state)));
            // The form is posted through the app's data manager, and PlayerOrderLoadCallback
            // handles the reply.
            GameApp.getDataManager(this.getActivity()).postForm(url, params, true, new PlayerOrderLoadCallback(this));
        }
    }

    // 请求等级提升请求
    private void loadLevelUpList() {
        // This request sends no parameters; its reply is handled by PlayerOrderActionCallback.
        String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/list_my_levelup";
        HttpRequest request = new HttpRequest(url, true, 0);
        request.setListener(new PlayerOrderActionCallback(this));
        request.send();
    }

    // 处理等级提升请求数据；
    void handleOrderActionResult(String json) {
        // Tab 0 is cleared first so that a repeated reply replaces the list instead of adding to
        // it; the list is filled only when the status check passes, and entries parsed before a
        // JSONException stay in the list.
        clearTab(TYPE_PENDING_RESPONSE);
        try {
            JSONObject jsonObject = new JSONObject(json);

            if (AppUtils.parseStatusOk(jsonObject, json)){
                JSONArray items = jsonObject.getJSONArray("items");

                int count = items.length();
                for (int i = 0; i < count; i++) {
                    AssistantOrder assistantOrder = AssistantOrder.fromJson((JSONObject)items.get(i));
                    this.assistantOrders.add(assistantOrder);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every list and marks every tab as unloaded, so each tab is fetched again the next
     * time it is refreshed.
     */
    void clearAllTabs() {
        for (int i = 0; i < TYPE_COUNT; i++) {
            clearTab(i);
        }
    }

    /**
     * tabIndex has to be 0..4, because pageLoaded is indexed with it after the list is cleared.
     */
    void clearTab(int tabIndex) {
        if (tabIndex == TYPE_PENDING_RESPONSE) {
            this.assistantOrders.clear();
        } else if (tabIndex == TYPE_PENDING_DELIVERY) {
            this.pendingDeliveryOrders.clear();
        } else if (tabIndex == TYPE_PENDING_CONFIRM) {
            this.pendingConfirmOrders.clear();
        } else if (tabIndex == TYPE_COMPLETED) {
            this.completedOrders.clear();
        } else if (tabIndex == TYPE_REFUNDED) {
            this.refundedOrders.clear();
        }

        this.pageLoaded[tabIndex] = false;
    }

//----------------------------------------------------------------------------------------------
// 解析买家订单数据
    void parseSellerOrders(String json) {
        // Orders are appended without clearing any list first, so each list relies on
        // loadCurrentTab having cleared the tab; orders whose state is not 1, 2, 3, 99 or 100 are
        // dropped, and no status field is checked here.
        try {
            JSONObject jsonResult = new JSONObject(json);

            JSONArray jsonArray = jsonResult.getJSONArray("items");
            int orderCount = jsonArray.length();
            for (int i = 0; i < orderCount; i++) {
                JSONObject item = jsonArray.getJSONObject(i);

                Order.SellerOrder order = Order.SellerOrder.fromJson(item);
                switch (order.state) {
                    case 1:  // 待收货
                        this.pendingDeliveryOrders.add(order);
                        break;
                    case 2:  // 待确认
                        pendingConfirmOrders.add(order);
                        break;
                    case 3:        // 已完成
                        this.completedOrders.add(order);
                        break;
                    case 99:
                    case 100:      // 退单
                        this.refundedOrders.add(order);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

//----------------------------------------------------------------------------------------------
// 适配器
    class TabPagerAdapter extends PagerAdapter {
        /**
         * Only the fragment can create this adapter.
         */
        private TabPagerAdapter() {
        }

        @Override
        public int getCount() {
            return TYPE_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so the key object and the view are the
            // same instance.
            return view == (View)o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page is built anew each time the pager asks for it, and that replaces the tab's
            // stored layout, refresher and list view.
            View view = createTabPage(position);
            container.addView(view);
            return view;
        }

        // tab indicator出现的标题
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the container, but the per-tab arrays still hold it until
            // createTabPage builds that page again.
            container.removeView((View) object);
        }


        /**
         * The layout is stored for updateErrorInfo, the pull-to-refresh list is wrapped with
         * pulling turned off, and the adapter built in the constructor is attached so the rows
         * come from the shared lists.
         */
        private View createTabPage(int position) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.player_order_listview, null);
            pageLayouts[position] = layout;

            final PullToRefreshListView listView = (PullToRefreshListView) layout.findViewById(R.id.orderitems_lv);
            pageRefreshers[position] = new PlayerOrderListAdapter(this, listView, PullToRefreshBase.PullMode.DISABLED);

            pageListViews[position] = pageRefreshers[position].getListView();
            pageListViews[position].setHeaderDividersEnabled(false);
            pageListViews[position].setAdapter(pageAdapters[position]);

            return layout;
        }
    }



    /**
     * Row adapter for one tab; both the count and the rows follow its own tab.
     */
    class TabListAdapter extends BaseAdapter {
        /**
         * Kept so that listeners built with this adapter can reach the fragment.
         */
        final LolPlayerOrderListFgt fragment = LolPlayerOrderListFgt.this;
        /**
         * Fixed in the constructor; getCount and row binding both use it instead of currentTab.
         */
        private int tabIndex = TYPE_NONE;

        public TabListAdapter(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public int getCount() {
            return getOrderCount(this.tabIndex);
        }

        @Override
        public Object getItem(int position) {
            // Rows are fetched through getOrderAt in bindOrderItem, so nothing is returned here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids follow the row order, not the order data.
            return position;
        }

        private View createItemView() {
            // Inflated without a parent; ListView lays the row out when it is returned from
            // getView.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.lol_player_order_list_item, null);

            return view;
        }

        /**
         * Chooses the row type by this adapter's own tab, so neighbouring pages draw their own
         * orders.
         */
        private void bindOrderItem(View convertView, int position) {
            if (this.tabIndex == TYPE_PENDING_RESPONSE) {  // 待响应
                bindAssistantItem(convertView, position);
            } else {
                final Order order = (Order) getOrderAt(this.tabIndex, position);
                if (order != null) {
                    // A click on the whole row opens the order detail; only the button below
                    // confirms receipt.
                    convertView.setOnClickListener(new OrderDetailClickListener(this, order));

                    TextView titleTV = (TextView) convertView.findViewById(R.id.order_title);
                    titleTV.setText(order.getRouteText());

                    TextView addTipTV = (TextView) convertView.findViewById(R.id.order_tip_add_info);
                    addTipTV.setVisibility(View.GONE);

                    Button dealBtn = (Button)convertView.findViewById(R.id.order_dealbtn);
                    // Only state 2 offers an action, confirming receipt; it shows the button again
                    // on recycled views where another state hid it.
                    switch (order.state) {
                        case 1:     // 待收货
                            dealBtn.setVisibility(View.GONE);
                            break;
                        case 2:     // 待确认收货
                            dealBtn.setVisibility(View.VISIBLE);
                            dealBtn.setText("确认收货");
                            dealBtn.setOnClickListener(new OrderDetailAcceptListener(this, order));
                            break;
                        case 3:     // 已完成
                            dealBtn.setVisibility(View.GONE);
                            break;
                        case 99:
                        case 100:   // 退单
                            dealBtn.setVisibility(View.GONE);
                            break;
                    }

                    TextView creditTV = (TextView) convertView.findViewById(R.id.order_price);
                    // The empty-string concatenation turns the numeric credit into text, because a
                    // bare number would not be passed as text.
                    creditTV.setText("" + order.getPurchaseCredit());

                    TextView orderNoTV = (TextView) convertView.findViewById(R.id.order_no);
                    orderNoTV.setText(order.orderNo);

                    TextView gameRoleTV = (TextView) convertView.findViewById(R.id.order_game_role);
                    gameRoleTV.setText(order.buyerRole);

                    TextView gameServerTV = (TextView) convertView.findViewById(R.id.order_game_server);
                    // Server and region are joined for the "lol" game into a single line.
                    gameServerTV.setText(RoleHelper.joinRoleParts("lol", order.buyerServer, order.buyerRegion));

                    TextView createTimeTV = (TextView) convertView.findViewById(R.id.order_createdate);
                    createTimeTV.setText(order.createDate);

                    // The completion date row is shown only for state 3 and hidden otherwise, so
                    // recycled rows do not keep a previous order's date.
                    convertView.findViewById(R.id.date_complete_ll).setVisibility((order.state == 3 ? View.VISIBLE : View.GONE));
                    if (order.state == 3) {
                        TextView completeTimeTV = (TextView) convertView.findViewById(R.id.order_completedate);
                        completeTimeTV.setText(order.closeTime);
                    }

                    TextView statusTV = (TextView) convertView.findViewById(R.id.order_status);
                    String strStatusInfo = Order.getSellerStatusText(order);
                    statusTV.setText(strStatusInfo);
                    // The status is black when its text is "正常" and light blue for any other
                    // status.
                    int colorId = strStatusInfo.equals("正常") ? R.color.black : R.color.lightblue;
                    statusTV.setTextColor(getResources().getColor(colorId));
                }
            }
        }

        /**
         * Draws tab 0 rows from AssistantOrder entries, and reuses the same row layout with the
         * order number and completion date hidden.
         */
        private void bindAssistantItem(View convertView, int position) {
            final AssistantOrder order = (AssistantOrder)getOrderAt(this.tabIndex, position);
            if (order != null) {
                convertView.setOnClickListener(new OrderChatClickListener(this, order));

                TextView titleTV = (TextView) convertView.findViewById(R.id.order_title);
                titleTV.setText(order.getRangeText());

                TextView addTipTV = (TextView) convertView.findViewById(R.id.order_tip_add_info);
                addTipTV.setVisibility(View.GONE);

                // 这里显示待接单状态
                LinearLayout handleMode = (LinearLayout)convertView.findViewById(R.id.order_handle_mode_ll);
                handleMode.setVisibility(View.VISIBLE);
                TextView tipView = (TextView)handleMode.findViewById(R.id.order_handle_tip);
                tipView.setText("接单状态: ");
                TextView infoView = (TextView)handleMode.findViewById(R.id.order_handle_info);
                infoView.setTextColor(getResources().getColor(R.color.lightblue));
                // Example: state 1 with applyCount 3 shows "3人曾经申请", state 0 always shows zero
                // applicants, and state 2 shows that the other side has not yet accepted.
                if (order.state == 0) {
                    infoView.setText("0人曾经申请");
                } else if (order.state == 1) {
                    infoView.setText(order.applyCount + "人曾经申请");
                } else if (order.state == 2) {
                    infoView.setText("等待对方接单");
                }

                Button dealBtn = (Button)convertView.findViewById(R.id.order_dealbtn);
                dealBtn.setText("详情");
                // The button opens details through OrderPhoneClickListener, while a click on the
                // row opens OrderChatClickListener.
                dealBtn.setOnClickListener(new OrderPhoneClickListener(this, order));

                TextView creditTV = (TextView) convertView.findViewById(R.id.order_price);
                // When bfType is 0, purchaseCredit is shown, and for any other bfType,
                // bfPurchaseCredit is shown.
                if (order.bfType == 0) {
                    creditTV.setText("" + order.purchaseCredit);
                } else {
                    creditTV.setText("" + order.bfPurchaseCredit);
                }
                convertView.findViewById(R.id.order_no_ll).setVisibility(View.GONE);

                TextView gameRoleTV = (TextView) convertView.findViewById(R.id.order_game_role);
                gameRoleTV.setText(order.roleName);

                TextView gameServerTV = (TextView) convertView.findViewById(R.id.order_game_server);
                gameServerTV.setText(RoleHelper.joinRoleParts("lol", order.server, order.region));

                TextView createTimeTV = (TextView) convertView.findViewById(R.id.order_createdate);
                createTimeTV.setText(order.createDate);

                convertView.findViewById(R.id.date_complete_ll).setVisibility(View.GONE);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated only when there is none to recycle, and it is then bound
            // fully on every call so no data from an earlier row remains.
            if (convertView == null) {
                convertView = createItemView();
            }
            bindOrderItem(convertView, position);

            return convertView;
        }
    }
}
