package com.telralor.freelol.ui.main;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.data.sale.BaseRequest;
import com.telralor.freelol.data.sale.GoodsListRequest;
import com.telralor.freelol.data.sale.SaleItem;
import com.telralor.freelol.util.NumberUtil;

/**
 * The goods list of a category: three sort tabs (default, price, credit) each loading the
 * server's order for that sort, and the price filter the requests send. Rows are golditem bound
 * by GoodsSortViewFragment's binders.
 */
public class GoodsListFragment extends GoodsSortViewFragment {
    /**
     * A sort number indexes this array and is also the value GoodsListRequest gets, so the order
     * default, price, credit must stay the same.
     */
    private static final int[] SORT_TITLES = {R.string.i6_sort_default, R.string.i6_sort_price, R.string.i6_sort_credit};

    @Override
    public String getSortTitle(int sort) {
        return getString(SORT_TITLES[sort]);
    }

    @Override
    public int getSortCount() {
        return SORT_TITLES.length;
    }

    @Override
    public BaseRequest createSortList(Context context, int sort) {
        // A new request for each sort number, so each tab keeps its own order.
        return new GoodsListRequest(sort);
    }

    @Override
    public boolean hasFilter() {
        return true;
    }

    /** Each load sends the filter's price bounds as they are now. */
    @Override
    public void loadList(BaseRequest list, boolean useCache) {
        // With no filter view, the request is sent without a price range being set here.
        if (filterView != null && list instanceof GoodsListRequest) {
            ((GoodsListRequest) list).setPriceRange(
                    ((TextView) filterView.findViewById(R.id.filter_low_price)).getText().toString().trim(),
                    ((TextView) filterView.findViewById(R.id.filter_high_price)).getText().toString().trim());
        }
        super.loadList(list, useCache);
    }

    @Override
    protected void bindItem(View item, SaleItem entry) {
        ((TextView) item.findViewById(R.id.text)).setText(entry.title);
        ((TextView) item.findViewById(R.id.sub_text)).setText(entry.getUnitPriceText());
        bindServerInfo(item, entry, 1);
        bindCompensate(item, entry);
        bindSafety(item, entry);
        // credit arrives as text and is parsed to a number for the seller display.
        bindSellerInfo(item, entry.sellerName, NumberUtil.parseInt(entry.credit));
    }
}
