/*
 * Keeps the seller list's currentTab in step with the pager. Selecting a page stores its position
 * and refreshes that tab, which loads it from the server on its first visit.
 */
package com.telralor.freelol.ui.user.seller;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final SellerOrderListFgt listFgt;

    PageChangeListener(SellerOrderListFgt fgt) {
        listFgt = fgt;
    }

    @Override
    public void onPageScrolled(int position, float percentOffset, int offset) {

    }

    @Override
    public void onPageSelected(int position) {
        listFgt.currentTab = position;
        listFgt.refreshCurrentTab();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
