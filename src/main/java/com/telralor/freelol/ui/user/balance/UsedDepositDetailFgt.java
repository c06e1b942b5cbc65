/*
 * Fetches orders that have used part of the user's commodity deposit and lists them with the
 * amount used. createContentView builds the title bar and DepositAdapter, then loadOrders sends
 * the request, and UsedDepositDetailLoadCallback gets the reply. parseOrders appends parsed orders
 * to the orders vector. updateEmptyState then switches between the empty panel and the list and
 * refreshes the adapter. Each order carries two deposit amounts, seller and subcontract, and a row
 * shows the seller amount unless it parses to zero.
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

public class UsedDepositDetailFgt extends FragmentRoot {

    static class UsedDepositOrder {
        String orderNo;
        String title;
        String sellerUsedDeposit;           // 卖方订单已使用保证金
        String subcontractUsedDeposit;      // 代练订单已使用保证金
    }

    View rootView;
    ListView listView;
    DepositAdapter adapter;

    /**
     * Shared between parseOrders, which only appends, and the adapter, which reads by position.
     */
    Vector<UsedDepositOrder> orders = new Vector<UsedDepositOrder>();

    public UsedDepositDetailFgt() {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                     @Nullable Bundle savedInstanceState) {
        // Inflated with container but not attached, so the parent's layout parameters apply.
        rootView = inflater.inflate(R.layout.listview_common, container, false);
        buildTitleBar();
        initViews();

        // Started after initViews so the adapter exists by the time the reply is handled.
        loadOrders();

        return rootView;
    }

    @Override
    public void onStateChanged(int curState) {
        buildTitleBar();
    }

    void buildTitleBar() {
        TitleBar bar = new TitleBar(this.getActivity());
        bar.setTitle("已使用商品保证金");
        bar.showBackButton();
        // Taps on the rotate icon go to UsedDepositDetailClickListener, which receives this
        // fragment.
        bar.showRightIcon(R.drawable.default_ptr_rotate, new UsedDepositDetailClickListener(this));
    }

    private void initViews() {
        buildTitleBar();

        this.listView = (ListView) rootView.findViewById(R.id.product_game_lv);
        this.adapter = new DepositAdapter();
        this.listView.setAdapter(adapter);
    }

    private void bindListeners() {
        this.listView.setOnItemClickListener(new UsedDepositDetailItemClickListener(this));
    }

    final void loadOrders() {
        showLoading(true, false);

        String url = ApiClient.apiHttpsBase + "/mall/index.php/money/get_used_deposit_orders";

        HttpRequest request = new HttpRequest(url, true,
                1);
        request.setListener(new UsedDepositDetailLoadCallback(this));
        // The reply is delivered to the listener set just above.
        request.send();
    }

    final void updateEmptyState() {
        // Zero orders shows the error panel and hides the list; otherwise the list is shown.
        boolean bHasItem = orders.size() > 0;
        this.rootView.findViewById(R.id.goods_error_info_ll).setVisibility(!bHasItem ? View.VISIBLE : View.GONE);
        this.rootView.findViewById(R.id.product_game_lv).setVisibility(!bHasItem ? View.GONE : View.VISIBLE);

        // The count must be refreshed before notifyDataSetChanged because getCount returns the
        // cached value.
        adapter.updateCount();
        this.adapter.notifyDataSetChanged();
    }

    boolean parseOrders(String ret) {
        // Returns false on a non-OK status or a JSON error; entries appended before the error
        // remain.
        boolean result = true;

        // The loop body runs once; break exits early after a bad status.
        do {
            try {
                JSONObject json = new JSONObject(ret);
                if (!AppUtils.parseStatusOk(json, ret)) {
                    result = false;
                    break;
                }

                // opt returns null when the key is absent, in which case no orders are added and
                // the result stays true.
                Object dataObj = json.opt("items");
                if (dataObj != null) {
                    JSONArray dataArray = (JSONArray) dataObj;
                    final int itemCount = dataArray.length();
                    for(int i=0; i<itemCount; ++i) {
                        JSONObject dataJson = (JSONObject) dataArray.get(i);
                        UsedDepositOrder order = new UsedDepositOrder();
                        order.orderNo = JsonUtil.getString(dataJson, "orderno");
                        order.title = JsonUtil.getString(dataJson, "title");
                        order.sellerUsedDeposit= JsonUtil.getString(dataJson, "seller_used_deposit");
                        order.subcontractUsedDeposit= JsonUtil.getString(dataJson, "subcontract_used_deposit");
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

    private class DepositAdapter extends BaseAdapter {

        private final static int VIEW_TYPE_ITEM = 0;
        private final static int VIEW_TYPE_HEADER = 1;

        /**
         * Set only by updateCount, so it lags behind orders until updateCount is called.
         */
        int count = 0;

        public DepositAdapter() {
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
            // One layout serves all rows, so any convertView fits any position.
            return 1;
        }

        public UsedDepositOrder getOrder(int index) {
            UsedDepositOrder order = orders.get(index);
            return order;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        private View inflateItem(int position) {
            LayoutInflater inflater = LayoutInflater.from(UsedDepositDetailFgt.this.getActivity());
            View view = inflater.inflate(R.layout.listview_common_one_item, null);
            return view;
        }

        public void bindItem(View view, int position) {

            UsedDepositOrder order = getOrder(position);
            TextView title = (TextView) view.findViewById(R.id.lv_item_title);
            title.setText(order.orderNo);
            TextView subtitle = (TextView) view.findViewById(R.id.lv_item_subtitle);

            // Shows the seller amount, falling back to the subcontract amount only when the seller
            // amount parses to 0. For example, seller "0" with subcontract "15" gives 15, while
            // seller "8" gives 8 whatever the other is.
            int value = NumberUtil.parseInt(order.sellerUsedDeposit);
            if (value == 0) {
                value = NumberUtil.parseInt(order.subcontractUsedDeposit);
            }
            // The value is an int, so the text carries no decimals.
            subtitle.setText("使用保证金: " + value + "元");
            subtitle.setVisibility(View.VISIBLE);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled view is rebound in full by bindItem, including the subtitle visibility.
            if (view == null) {
                view = inflateItem(position);
            }

            bindItem(view, position);
            return view;
        }
    }

}
