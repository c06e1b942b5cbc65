/*
 * Shows one tab of credit transactions. On first show it requests the buy or sell list for its tab
 * index, parses the JSON reply into CreditDetailItem rows and binds them through an inner adapter
 * into a pull-to-refresh list with a total line. Data flows one way: requestData starts an HTTP
 * call, CreditDetailLoadCallback hands the body back to parseResponse, and parseResponse refills
 * the shared items list and calls showData. setTabIndex must run before the page is first shown,
 * because tabIndex picks both the endpoint and the labels.
 */
package com.telralor.freelol.ui.main.Assistants.credit_detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.data.wallet.WalletInfo;
import com.telralor.freelol.roots.TabViewBase;
import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.freelol.util.NumberUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditDetailTabPage extends TabViewBase.TabPage {
    /**
     * 0 selects the buy list and purchase-credit figures, 1 selects the sell list and honor
     * figures. Any other value leaves requestData with the bare base URL, and bindItem then writes
     * no amount.
     */
    int tabIndex = 0;
	private CreditDetailAdapter adapter = new CreditDetailAdapter();
	/**
	 * Shared by parseResponse, which rebuilds it on each reply, and the adapter, which reads it by
	 * position.
	 */
	private ArrayList<CreditDetailItem> items = new ArrayList<CreditDetailItem>();
	private ListLoadingView listHelper;
	private View rootView;
    /**
     * Set as soon as the first request is sent, not when that request succeeds.
     */
    private boolean loaded = false;
    private WalletInfo dataSource;
    /**
     * Server-reported total from the reply's total field, not a sum of the rows. It only changes
     * on a reply whose status is ok.
     */
    private int totalCredit;


    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = createListView(inflater, 0);
        return rootView;
    }

    private View createListView(LayoutInflater inflater, int tabType) {
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.balance_detail_listview, null);

        PullToRefreshListView plv = (PullToRefreshListView) rootView.findViewById(R.id.pulltorefresh_lv);
        // Load-more is switched off because parseResponse replaces the whole list on each reply
        // instead of appending pages.
        listHelper = new CreditDetailListHelper(this, plv);
        listHelper.setLoadMoreEnabled(false);
        if (adapter == null) {
            adapter = new CreditDetailAdapter();
        }
        listHelper.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onFirstShow() {
        // The first display is what triggers the load; until then the list is empty.
        refresh2();
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void refresh() {
    }

    void refresh2() {
        refreshOrLoad();
    }

    @Override
    public void onStateChanged(int newState) {

    }

    public void setTabIndex(int index) {
        tabIndex = index;
    }

    /**
     * The first call sets loaded and fires requestData. Every later call skips the network and
     * only re-renders items, so a failed or still-pending request is not sent again through this
     * path.
     */
    void refreshOrLoad() {
        if (loaded) {
            showData(tabIndex);
        } else {
            loaded = true;
            requestData(tabIndex);
        }
    }

    /**
     * When items is non-empty, the list and total are shown, the adapter is notified and the total
     * is written. When it is empty, the list and total are hidden and the error panel is shown, so
     * a non-ok status and an empty items array both end up here.
     */
    void showData(int tabType) {
        LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.balanc_detail_ll);
        if (items.size() != 0) {
            ll.setVisibility(View.VISIBLE);
            listHelper.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            updateTotal(tabType, rootView, totalCredit);
        } else {
            ll.setVisibility(View.GONE);
            listHelper.setVisibility(View.GONE);
            LinearLayout error_info = (LinearLayout) rootView.findViewById(R.id.error_info_ll);
            error_info.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the total as a plain integer followed by a unit suffix that matches the tab's row
     * label in bindItem. For example, tab 1 with a total of 250 shows 250 with the honor-point
     * unit, and tab 0 uses the energy unit. A null rootView makes this a no-op.
     */
    void updateTotal(int tabType, View rootView, int total) {
        if (rootView != null) {
            LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.bill_detail_total_ll);
            ll.setVisibility(View.VISIBLE);
            TextView amount = (TextView) ll.findViewById(R.id.total_money);
            if (tabType == 0) {
                amount.setText(String.format("%d", total) + "能量值");
            } else {
                amount.setText(String.format("%d", total) + "荣誉点");
            }
        }
    }

    /**
     * Shows the loading state before sending; the callback clears it when the reply arrives. The
     * tab type rides along in the callback, so the reply is parsed and labelled for the same tab
     * that asked for it.
     */
    void requestData(int tabType) {
        showLoading(true, false);
        String url = ApiClient.apiHttpsBase;
        if (tabType == 0) {
            url += "/mall/index.php/freelol/get_buy_credit_list";
        } else if (tabType == 1) {
            url += "/mall/index.php/freelol/get_sell_credit_list";
        }
        new HttpRequest(url, true, 1).execute(new CreditDetailLoadCallback(this, tabType));
    }

    /**
     * Clears items before parsing, so a reply whose status is not ok leaves the list empty and
     * showData shows the error panel. Rows are added in reply order. On a JSONException the
     * exception is only printed and showData is not called, while items may already be cleared or
     * partly filled.
     */
    void parseResponse(int tabType, String response) {
        try {
            items.clear();
			JSONObject jobj = new JSONObject(response);
            if (AppUtils.parseStatusOk(jobj, null)) {
                JSONArray listArray = jobj.getJSONArray("items");
                int total = listArray.length();
                for (int i = 0; i < total; i++) {
                    JSONObject product = listArray.getJSONObject(i);
                    CreditDetailItem item = new CreditDetailItem();
                    item.parse(product);
                    items.add(item);
                }
                totalCredit = JsonUtil.getInt(jobj, "total");
            }
            showData(tabType);
		} catch (JSONException e) {
		 e.printStackTrace();
		}
    }

    /**
     * One row of the reply. Both credit amounts are kept and the tab decides which one is shown;
     * type picks spend or income labelling in bindItem.
     */
    class CreditDetailItem {
        public final int TYPE_SPEND = 0;
        public final int TYPE_INCOME = 1;
        int state;
        int honorCredit;
        int purchaseCredit;
        String time;
        String orderNo;
        String productNo;
        int type;
        String title;

        public void parse(JSONObject jobj) {
            state = JsonUtil.getInt(jobj, "state");
            honorCredit = JsonUtil.getInt(jobj, "honor_credit");
            purchaseCredit = JsonUtil.getInt(jobj, "purchase_credit");
            time = JsonUtil.getString(jobj, "time");
            orderNo = JsonUtil.getString(jobj, "orderno");
            productNo = JsonUtil.getString(jobj, "productno");
            // TYPE_SPEND is passed as the default for a row without a type entry.
            type = JsonUtil.getInt(jobj, "type", TYPE_SPEND);
            title = JsonUtil.getString(jobj, "title");
        }
    }

    /**
     * Reads the enclosing page's items and tabIndex directly, so calling notifyDataSetChanged
     * after parseResponse is enough to refresh the rows.
     */
    private class CreditDetailAdapter extends BaseAdapter {
        public CreditDetailAdapter() {
        }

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

        /**
         * Rows are inflated with the owning tab view's activity and no parent.
         */
        private View createItemView() {
            return LayoutInflater.from(CreditDetailTabPage.this.owner.getActivity()).inflate(R.layout.lol_credit_detail_list_item, null);
        }

        /**
         * getView reuses convert views, so any text set here on one branch has to be set on the
         * others as well, or a recycled row keeps the previous item's value.
         */
        private void bindItem(View rootView, int index) {
            CreditDetailItem item = items.get(index);
            if (item == null) {
                return;
            }
            TextView product_name_tv = (TextView) rootView.findViewById(R.id.credit_name_tv);
            product_name_tv.setText(item.title);

            TextView order_title_tv = (TextView) rootView.findViewById(R.id.order_title_tv);
            order_title_tv.setText(item.title);

            TextView no_des_tv = (TextView) rootView.findViewById(R.id.no_des_tv);
            // Spend rows show the product number under the first label; all other rows show the
            // order number under the second label.
            if (item.type == item.TYPE_SPEND) {
                no_des_tv.setText("编号：");
            } else {
                no_des_tv.setText("订单号：");
            }

            TextView order_no_tv = (TextView) rootView.findViewById(R.id.order_no_tv);
            if (item.type == item.TYPE_SPEND) {
                order_no_tv.setText(item.productNo);
            } else {
                order_no_tv.setText(item.orderNo);
            }

            TextView order_state_tv = (TextView) rootView.findViewById(R.id.order_state_tv);
            // Reset to the default status first, because a recycled view may still hold another
            // row's status. Spend rows change only for state 1, and income rows map states 3, 99
            // and 100 to their own texts. For example, an income row with state 2 keeps the
            // default.
            order_state_tv.setText("正常");
            if (item.type == item.TYPE_SPEND) {
                if (item.state == 1) {
                    order_state_tv.setText("已被接单");
                }
            } else if (item.type == item.TYPE_INCOME) {
                if (item.state == 3) {
                    order_state_tv.setText("已完成");
                } else if (item.state == 99) {
                    order_state_tv.setText("退单中");
                } else if (item.state == 100) {
                    order_state_tv.setText("退单");
                }
            }

            // Tab 0 shows purchaseCredit and tab 1 shows honorCredit, both formatted by
            // NumberUtil.formatPrice.
            if (tabIndex == 0) {
                TextView credit_name_tv = (TextView) rootView.findViewById(R.id.credit_name_tv);
                credit_name_tv.setText("能量值：");

                TextView bill_amount = (TextView) rootView.findViewById(R.id.bill_amount);
                bill_amount.setText(NumberUtil.formatPrice(item.purchaseCredit));
            } else if (tabIndex == 1) {
                TextView credit_name_tv = (TextView) rootView.findViewById(R.id.credit_name_tv);
                credit_name_tv.setText("荣誉点：");

                TextView bill_amount = (TextView) rootView.findViewById(R.id.bill_amount);
                bill_amount.setText(NumberUtil.formatPrice(item.honorCredit));
            }

            TextView bill_time = (TextView) rootView.findViewById(R.id.bill_time);
            bill_time.setText(item.time);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row only when no reusable view is supplied.
            if (convertView == null) {
                convertView = createItemView();
            }

            bindItem(convertView, position);

            return convertView;
        }
    }
}
