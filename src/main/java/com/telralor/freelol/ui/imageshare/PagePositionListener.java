/*
 * Keeps ImagePagerFgt's indicator in step with the pager by formatting the one-based selected
 * index and the adapter count; it reads the fragment's pager and indicator fields, so both must be
 * set before a page is selected.
 */
package com.telralor.freelol.ui.imageshare;

import android.support.v4.view.ViewPager;

import com.telralor.freelol.R;

class PagePositionListener implements ViewPager.OnPageChangeListener {
    final ImagePagerFgt fragment;


    PagePositionListener(ImagePagerFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        CharSequence text = fragment.getString(R.string.viewpager_indicator, position + 1,
                fragment.pager.getAdapter().getCount());
        fragment.indicator.setText(text);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
