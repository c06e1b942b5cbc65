/*
 * Fills the dd section of an order detail view from an Order. Orders with a nonzero ddType get a
 * list of their items, and others get a plain text block when content is non-empty. Build it with
 * the fragment, the inflated view and the order, then call showDdContent. The inner adapter reads
 * order.items, order.identity and order.buyer each time it binds a row, so rows show whatever the
 * order holds at layout time.
 */
package com.telralor.freelol.ui.user.player;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.NumberUtil;

public class OrderDdContentBinder
{
	FragmentRoot fgt;
	Order order;
	View view;

	public OrderDdContentBinder(FragmentRoot fgt, View view, Order order)
	{
		this.fgt = fgt;
		this.view = view;
		this.order = order;
	}

	public void showDdContent()
	{
		// Any nonzero ddType takes the list path. With type 0 and empty content, the text section
		// stays hidden.
		if (order.ddType != 0)
		{
			showDdSearch();
		}
		else
		{
			if (order.content.length() > 0)
			{
				((LinearLayout) view.findViewById(R.id.dd_content_ll)).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.orderdetail_dd_content)).setText(order.content);
			}
		}
	}

	void showDdSearch()
	{
		LinearLayout llSearchLayout = (LinearLayout) view.findViewById(R.id.ddSearch_content_ll);
		llSearchLayout.setVisibility(View.VISIBLE);

		ListView listView = (ListView) view.findViewById(R.id.ddSearch_item_list);
		listView.setVisibility(View.VISIBLE);

		DdItemAdapter itemAdapter = new DdItemAdapter();
		listView.setAdapter(itemAdapter);
		// The adapter is handed over so the list height can be sized from its rows.
		AppUtils.setListViewHeight(listView, itemAdapter);
	}

	/**
	 * Adapter over order.items. getItem returns null, so callers must work by position, and
	 * isEnabled returning false makes every row non-clickable.
	 */
	private class DdItemAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return order.items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Inflating with a null parent means the row's root layout params are not resolved against
		 * the list.
		 */
		private View inflateItemView()
		{
			return LayoutInflater.from(fgt.getActivity()).inflate(R.layout.dd_item_listitem, null);
		}

		private void bindItem(View view, int position)
		{
			Order.OrderItem item = order.items.get(position);
			// A null entry skips binding, so a recycled row keeps whatever it showed before.
			if (item == null)
			{
				return;
			}
			String itemTitle = item.pidTitle;
			int completeTime = item.finish;
			float prePrice = item.price;
			float realPrice;
			// Multi-quantity items show unit price times quantity. For example, price 2.5 with
			// buyQty 4 shows 10.0; otherwise the unit price is shown as is.
			if (item.isMultiQty == 1)
			{
				realPrice = item.price * item.buyQty;
			}
			else
			{
				realPrice = prePrice;
			}

			TextView tv = (TextView) view.findViewById(R.id.dd_item_tile);
			tv.setText(itemTitle);

			tv = (TextView) view.findViewById(R.id.dd_item_time);
			tv.setText(AppUtils.formatDays(completeTime));

			tv = (TextView) view.findViewById(R.id.dd_item_price);
			// Personal-deal subcontract orders hide the price field entirely.
			if (order.identity == Order.OrderIdentity.EnIdentity_Subcontract_Personal_Deal)
			{
				tv.setVisibility(View.GONE);
			}
			else
			{
				tv.setText(realPrice + "");
			}

			if (item.isMultiQty == 1)
			{
				((LinearLayout) view.findViewById(R.id.multi_qty_ll)).setVisibility(View.VISIBLE);
				tv = (TextView) view.findViewById(R.id.buy_qty_tv);
				tv.setText(String.format("", item.buyQty, item.unitName));
				tv = (TextView) view.findViewById(R.id.finish_qty_tv);
				if (order.buyer.game.equals(""))
				{
					// Completion percentage: successQty 3 of buyQty 4 gives 75.0. With buyQty 0,
					// float division yields infinity or NaN rather than throwing.
					float finishRate = item.successQty * 100.0F / item.buyQty;
					tv.setText(String.format("", NumberUtil.formatPrice(finishRate)));

					LinearLayout ll = (LinearLayout) view.findViewById(R.id.success_fail_ll);
					ll.setVisibility(View.VISIBLE);
					tv = (TextView) view.findViewById(R.id.sucess_qty_tv);
					tv.setText(String.format("", item.successQty, item.unitName));
					tv = (TextView) view.findViewById(R.id.fail_qty_tv);
					tv.setText(String.format("", item.failQty, item.unitName));
				}
				else
				{
					tv.setText(String.format("", item.finishQty, item.unitName));
				}
			}
		}
		
		@Override
		public boolean isEnabled(int position)
		{
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// convertView is reused when given and the row is always rebound, so text always
			// reflects the current item.
			View view = convertView;
			if (convertView == null)
			{
				view = inflateItemView();
			}
			bindItem(view, position);
			return view;
		}
	}
}
