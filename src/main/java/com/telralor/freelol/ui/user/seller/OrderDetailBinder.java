/*
 * Fills the order-detail section of a fragment's view from an OrderDetail. showContent picks the
 * layout by mode: mode 0 shows the order's free text, any other mode shows a list of slots built
 * by an inner adapter that reads orderInfo directly. The fragment is held only to get an activity
 * for inflating rows.
 */
package com.telralor.freelol.ui.user.seller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.data.sale.OrderDetail;
import com.telralor.freelol.data.sale.SaleItem;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.util.AppUtils;

public class OrderDetailBinder {
    FragmentRoot fragment;
    View view;
    OrderDetail orderInfo;

    public OrderDetailBinder(FragmentRoot fragment, View view, OrderDetail orderInfo) {
        this.fragment = fragment;
        this.view = view;
        this.orderInfo = orderInfo;
    }

    /**
     * With mode 0 and empty content nothing is made visible, so the text section keeps the
     * visibility the layout gives it.
     */
    public void showContent() {
        if (orderInfo.mode == 0) {
            if (orderInfo.content.length() > 0) {
                LinearLayout contentLl = (LinearLayout) view.findViewById(R.id.dd_content_ll);
                contentLl.setVisibility(View.VISIBLE);
                TextView contentTv = (TextView) view.findViewById(R.id.orderdetail_dd_content);
                contentTv.setText(orderInfo.content);
            }
        } else {
            showSearchList();
        }
    }

    /**
     * The height is set after setAdapter so AppUtils.setListViewHeight works from the adapter that
     * was just attached.
     */
    void showSearchList() {
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ddSearch_content_ll);
        layout.setVisibility(View.VISIBLE);
        ListView listView = (ListView) view.findViewById(R.id.ddSearch_item_list);
        listView.setVisibility(View.VISIBLE);
        OrderItemAdapter adapter = new OrderItemAdapter();
        listView.setAdapter(adapter);
        AppUtils.setListViewHeight(listView, adapter);
    }

    /**
     * Rows come straight from orderInfo: getCount uses getItemCount, getItem always returns null
     * and every row is disabled, so rows cannot be selected.
     */
    private class OrderItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orderInfo.getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        /**
         * Inflating with a null parent means layout params on the row's XML root are not applied
         * against the list.
         */
        private View createItemView() {
            return LayoutInflater.from(fragment.getActivity()).inflate(R.layout.dd_item_listitem, (ViewGroup) null);
        }

        /**
         * A null slot leaves the row as it is. The time field shows slot.price followed by 小时 and
         * the price field shows slot.attribute followed by 元.
         */
        private void bindItem(View v, int position) {
            SaleItem.CustomEquipItem.CustomEquipSlot slot = orderInfo.getSlot(position);
            if (slot != null) {
                ((TextView) v.findViewById(R.id.dd_item_tile)).setText(slot.slotTitle);
                ((TextView) v.findViewById(R.id.dd_item_time)).setText(slot.price + "小时");
                ((TextView) v.findViewById(R.id.dd_item_price)).setText(slot.attribute + "元");
                // Multi-quantity slots show a minimum from slot.server and a maximum fixed at 100,
                // then hide the success/fail row; for example server "5" and unit "个" give "起卖：5
                // 个" and "最多：100 个".
                if (slot.multiQty) {
                    LinearLayout multiQty = (LinearLayout) v.findViewById(R.id.multi_qty_ll);
                    multiQty.setVisibility(View.VISIBLE);
                    ((TextView) v.findViewById(R.id.buy_qty_tv)).setText(String.format("起卖：%s %s", slot.server, slot.unitQtyText));
                    ((TextView) v.findViewById(R.id.finish_qty_tv)).setText(String.format("最多：%d %s", Integer.valueOf(100), slot.unitQtyText));

                    LinearLayout successLl = (LinearLayout) v.findViewById(R.id.success_fail_ll);
                    successLl.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are rebound instead of inflated again.
            if (convertView == null) {
                convertView = createItemView();
            }
            bindItem(convertView, position);
            return convertView;
        }
    }
}
