/*
 * Keeps the list fragment's currentPage in step with the selected ViewPager page and reloads that
 * page. Scroll events are ignored.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.support.v4.view.ViewPager;

class OrderListPageChangeListener implements ViewPager.OnPageChangeListener {
    final LolSellerOrderListFgt fragment;

    OrderListPageChangeListener(LolSellerOrderListFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // The shared currentPage field is updated before the fragment is asked to refresh.
        this.fragment.currentPage = position;
        this.fragment.refreshCurrentPage();
    }
}
