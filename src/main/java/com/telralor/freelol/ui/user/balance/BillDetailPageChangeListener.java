/*
 * Loads bill pages lazily: selecting a pager page asks the fragment to make sure that page's data
 * is loaded, while scroll and scroll-state events are ignored.
 */
package com.telralor.freelol.ui.user.balance;

import android.support.v4.view.ViewPager;

class BillDetailPageChangeListener implements ViewPager.OnPageChangeListener {
    final BillDetailFgt fragment;

    BillDetailPageChangeListener(BillDetailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        fragment.ensurePageLoaded(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
