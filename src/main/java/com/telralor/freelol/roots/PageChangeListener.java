/*
 * Forwards each page selection to the owning TabViewBase's showPage; scroll progress and scroll
 * state changes are ignored.
 */
package com.telralor.freelol.roots;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final TabViewBase tabView;

    PageChangeListener(TabViewBase tabView) {
        this.tabView = tabView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        tabView.showPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
