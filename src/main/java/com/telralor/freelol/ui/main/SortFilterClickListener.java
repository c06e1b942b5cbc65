/*
 * Applies the price filter: it hides the filter panel and reads the low and high price texts. It
 * shows the refresh view when either text is set, then hands both texts to the fragment.
 */
package com.telralor.freelol.ui.main;

import android.view.View;
import android.widget.TextView;

import com.telralor.freelol.R;

class SortFilterClickListener implements View.OnClickListener {

    final GoodsSortViewFragment fragment;

    SortFilterClickListener(GoodsSortViewFragment goodsSortViewFragment) {
        fragment = goodsSortViewFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.toggleFilterView(false);
        TextView txtLowView = (TextView) fragment.filterView.findViewById(R.id.filter_low_price);
        TextView txtHihgView = (TextView) fragment.filterView.findViewById(R.id.filter_high_price);
        String txtLow = txtLowView.getText().toString();
        String txtHigh = txtHihgView.getText().toString();
        // Only an exact empty string counts as missing, so whitespace counts as set. For example,
        // low "10" with high "" still shows the refresh view.
        boolean showRefresh = !txtLow.equals("") || !txtHigh.equals("");
        fragment.showRefreshView(showRefresh);
        fragment.updateFilterState(txtLow, txtHigh);
    }
}
