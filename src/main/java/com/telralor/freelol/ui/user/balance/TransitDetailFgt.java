/*
 * Fetches the user's orders with funds in transit from the server and shows them as a list of
 * order numbers with amounts. createContentView inflates the layout and builds the title bar and
 * adapter, then starts loadOrders, and TransitDetailLoadCallback receives the response.
 * parseOrders appends entries to the shared orders vector, and updateEmptyState switches between
 * the empty-state panel and the list. The adapter caches the row count, so updateCount must run
 * before notifyDataSetChanged or the list keeps the old size.
 */
package com.telralor.freelol.ui.user.balance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.freelol.util.NumberUtil;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransitDetailFgt extends FragmentRoot {

    static class TransitOrder {
        String orderNo;
        String title;
        String transitAmount;       // 在途资金
    }

    View rootView;
    ListView listView;
    OrderAdapter adapter;

    /**
     * Filled only by parseOrders, which appends; the adapter reads rows from it by index.
     */
    Vector<TransitOrder> orders = new Vector<TransitOrder>();

    public TransitDetailFgt() {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                     @Nullable Bundle savedInstanceState) {
        // Inflated against container without attaching, so layout parameters come from the parent.
        rootView = inflater.inflate(R.layout.listview_common, container, false);
        buildTitleBar();
        initViews();

        // Runs last, after initViews has created the adapter that updateEmptyState relies on.
        loadOrders();

        return rootView;
    }

    @Override
    public void onStateChanged(int curState) {
        buildTitleBar();
    }

    void buildTitleBar() {
        TitleBar bar = new TitleBar(this.getActivity());
        bar.setTitle("在途资金订单");
        bar.showBackButton();
        // Taps on the rotate icon go to TransitDetailClickListener, which receives this fragment.
        bar.showRightIcon(R.drawable.default_ptr_rotate, new TransitDetailClickListener(this));
    }

    private void initViews() {
        buildTitleBar();

        this.listView = (ListView) rootView.findViewById(R.id.product_game_lv);
        this.adapter = new OrderAdapter();
        this.listView.setAdapter(adapter);
    }

    private void bindListeners() {
        this.listView.setOnItemClickListener(new TransitDetailItemClickListener(this));
    }

    final void loadOrders() {
        showLoading(true, false);

        String url = ApiClient.apiHttpsBase + "/mall/index.php/money/get_transit_orders";

        HttpRequest request = new HttpRequest(url, true,
                1);
        request.setListener(new TransitDetailLoadCallback(this));
        // Results arrive through the listener set above rather than as a return value.
        request.send();
    }

    final void updateEmptyState() {
        // With no orders the error panel is shown and the list hidden; with one or more orders it
        // is the other way round.
        boolean bHasItem = orders.size() > 0;
        this.rootView.findViewById(R.id.goods_error_info_ll).setVisibility(!bHasItem ? View.VISIBLE : View.GONE);
        this.rootView.findViewById(R.id.product_game_lv).setVisibility(!bHasItem ? View.GONE : View.VISIBLE);

        // Refreshes the cached count first, since getCount returns that snapshot and not
        // orders.size().
        adapter.updateCount();
        this.adapter.notifyDataSetChanged();
    }

    boolean parseOrders(String ret) {
        // Starts true and flips to false on a bad status or a JSON parse error; orders added
        // before an error stay in the list.
        boolean result = true;

        // The do/while(false) lets the status check break out and skip parsing.
        do {
            try {
                JSONObject json = new JSONObject(ret);
                if (!AppUtils.parseStatusOk(json, ret)) {
                    result = false;
                    break;
                }

                JSONArray dataArray = json.optJSONArray("items");
                if (dataArray != null) {
                    // A non-array "items" is skipped; the element cast assumes objects and any
                    // other element type throws ClassCastException, which the JSONException
                    // handler does not catch.
                    final int itemCount = dataArray.length();
                    for(int i=0; i<itemCount; ++i) {
                        JSONObject dataJson = (JSONObject) dataArray.get(i);
                        TransitOrder order = new TransitOrder();
                        order.orderNo = JsonUtil.getString(dataJson, "orderno");
                        order.title = JsonUtil.getString(dataJson, "title");
                        order.transitAmount= JsonUtil.getString(dataJson, "transit");
                        orders.add(order);
                    }
                }

            } catch (JSONException e) {
                result = false;
                e.printStackTrace();
            }

        } while(false);

        return result;
    }

    private class OrderAdapter extends BaseAdapter {

        private final static int VIEW_TYPE_ITEM = 0;
        private final static int VIEW_TYPE_HEADER = 1;

        /**
         * Snapshot of orders.size() taken in updateCount; rows appended later stay hidden until it
         * is refreshed.
         */
        int count = 0;

        public OrderAdapter() {
            updateCount();
        }

        private void updateCount() {
            count = orders.size();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int i) {
            return getOrder(i);
        }

        @Override
        public int getViewTypeCount() {
            // Every row uses one layout, so any convertView can be reused for any position.
            return 1;
        }

        public TransitOrder getOrder(int index) {
            TransitOrder order = orders.get(index);
            return order;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        private View inflateItem(int position) {
            LayoutInflater inflater = LayoutInflater.from(TransitDetailFgt.this.getActivity());
            View view = inflater.inflate(R.layout.listview_common_one_item, null);
            return view;
        }

        public void bindItem(View view, int position) {

            TransitOrder order = getOrder(position);
            TextView title = (TextView) view.findViewById(R.id.lv_item_title);
            title.setText(order.orderNo);
            TextView subtitle = (TextView) view.findViewById(R.id.lv_item_subtitle);
            // The amount string has trailing zeros trimmed by NumberUtil before the currency
            // suffix is appended.
            subtitle.setText("在途资金: " + NumberUtil.trimTrailingZeros(order.transitAmount) + "元");
            subtitle.setVisibility(View.VISIBLE);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflateItem(position);
            }

            bindItem(view, position);
            return view;
        }
    }

}
