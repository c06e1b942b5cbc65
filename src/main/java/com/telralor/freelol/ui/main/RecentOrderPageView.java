/*
 * Lists the user's recent orders through a shared orders list and a loaded flag.
 * requestRecentOrders either settles at once when the user is logged out or sends list_orders with
 * RecentOrderLoadCallback. parseOrders fills the list, and refreshList tells the adapter to
 * redraw. The adapter shows no rows before the first answer, one "go home" row once loaded with no
 * orders, and one row per order otherwise. onStateChanged reloads when the last load is older than
 * a minute.
 */
package com.telralor.freelol.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.api.order.urls.OrderUrls;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.roots.TabViewBase;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.freelol.ui.user.player.Order;
import com.telralor.freelol.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 最近订单 (page 1 of MainActivity's tab host): the logged-in user's recent orders from
 * order/list_orders, refreshed by a pull at the top; a row opens its order's progress page. With no
 * orders the list shows one row that leads back to the home page.
 */
public class RecentOrderPageView extends TabViewBase.TabPage {
    /** A page shown again after this long reloads its list. */
    static final long RELOAD_AFTER_MS = 60 * 1000L;

    View contentView;
    RecentOrderPullListener listController;
    RecentOrderAdapter adapter;
    long lastLoadTime = 0;
    /**
     * This flag separates not yet loaded (no rows) from loaded with nothing (the single empty
     * row).
     */
    boolean loaded = false;
    final ArrayList<Order> orders = new ArrayList<>();

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.recent_order_page, container, false);
        listController = new RecentOrderPullListener(this,
                (PullToRefreshListView) contentView.findViewById(R.id.recent_order_list));
        // Only the pull at the top reloads; the list is not paged.
        listController.setLoadMoreEnabled(false);
        adapter = new RecentOrderAdapter(this);
        listController.setAdapter(adapter);
        return contentView;
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void onFirstShow() {
        requestRecentOrders();
    }

    @Override
    public void onStateChanged(int mode) {
        // For example, while lastLoadTime is still 0 the difference is the whole current epoch
        // time, which is far above 60000 ms, so the list reloads.
        if (System.currentTimeMillis() - lastLoadTime > RELOAD_AFTER_MS) {
            requestRecentOrders();
        }
    }

    @Override
    public void refresh() {
        requestRecentOrders();
    }

    /** Logged out there is nothing to ask for: the list shows its empty row. */
    void requestRecentOrders() {
        if (!GameApp.getSettingsManager(null).isLoggedIn()) {
            orders.clear();
            loaded = true;
            // The pull is completed here too, so a pull made while logged out does not keep
            // spinning.
            listController.onRefreshComplete();
            // Because loaded is now true and the list is empty, the adapter shows its empty row.
            refreshList();
            return;
        }
        showLoading(true, false);
        HttpRequest request = new HttpRequest(ApiClient.apiHttpsBase + OrderUrls.LIST_ORDERS_PATH, true, 1);
        request.setListener(new RecentOrderLoadCallback(this));
        request.send();
    }

    /** A failed or refused answer leaves the list empty. */
    static void parseOrders(RecentOrderPageView view, String result) {
        // The list is cleared and loaded is set before parsing, so a refused answer or a parse
        // error still ends in the empty row.
        view.orders.clear();
        view.loaded = true;
        try {
            JSONObject json = new JSONObject(result);
            if (AppUtils.parseStatusOk(json, result)) {
                JSONArray items = json.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    Order order = new Order(0); // the constructor ignores its role argument
                    // Entries that loadFromJson rejects are skipped. The adapter is not touched
                    // here: refreshList must run afterwards for the rows to change.
                    if (order.loadFromJson(view.owner.getActivity(), items.getJSONObject(i))) {
                        view.orders.add(order);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /** An order's state in the words of the order tabs (LolPlayerOrderListFgt); 0 is unpaid. */
    static String stateText(int state) {
        // For example, states 99 and 100 both read as 退单, and any state not listed shows an empty
        // label.
        switch (state) {
            case 0: return "待付款";
            case 1: return "待收货";
            case 2: return "待确认";
            case 3: return "已完成";
            case 99:
            case 100: return "退单";
            default: return "";
        }
    }

    static class RecentOrderAdapter extends BaseAdapter {
        final RecentOrderPageView pageView;

        RecentOrderAdapter(RecentOrderPageView view) {
            pageView = view;
        }

        boolean isEmptyList() {
            return pageView.loaded && pageView.orders.isEmpty();
        }

        @Override
        public int getCount() {
            // The empty case still reports one row, so the go-home link has a place to show.
            return isEmptyList() ? 1 : pageView.orders.size();
        }

        @Override
        public Object getItem(int position) {
            return isEmptyList() ? null : pageView.orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // With two view types, the ListView passes back only a recycled view of the same kind,
            // so the empty layout and the order layout are never mixed up.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isEmptyList() ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (isEmptyList()) {
                View view = convertView != null ? convertView : inflater.inflate(R.layout.recent_order_empty, parent, false);
                // The go-home listener is set again each time the row is bound, including on
                // recycled views.
                view.findViewById(R.id.recent_order_go_home).setOnClickListener(new RecentOrderTabClickListener(this));
                return view;
            }
            View view = convertView != null ? convertView : inflater.inflate(R.layout.recent_order_item, parent, false);
            Order order = pageView.orders.get(position);
            ((TextView) view.findViewById(R.id.recent_order_title)).setText(order.title);
            ((TextView) view.findViewById(R.id.recent_order_no)).setText("订单号: " + order.orderNo);
            ((TextView) view.findViewById(R.id.recent_order_amount)).setText(String.format("¥%.2f", order.amount));
            ((TextView) view.findViewById(R.id.recent_order_state)).setText(stateText(order.state));
            // Each bind gives the row a listener for the order it shows now.
            view.setOnClickListener(new RecentOrderClickListener(pageView, order));
            return view;
        }
    }
}
