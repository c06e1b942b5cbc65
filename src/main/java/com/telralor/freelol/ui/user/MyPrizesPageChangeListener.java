/*
 * Keeps the tabs in step with the pager. Only page selection is handled, forwarding the new
 * position to selectTab, and both scroll callbacks are left empty.
 */
package com.telralor.freelol.ui.user;

import android.support.v4.view.ViewPager;

class MyPrizesPageChangeListener implements ViewPager.OnPageChangeListener {
    final MyPrizesViewPageFgt fragment;

    MyPrizesPageChangeListener(MyPrizesViewPageFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.fragment.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
