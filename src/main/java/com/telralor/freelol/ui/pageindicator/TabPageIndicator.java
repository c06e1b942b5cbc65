/*
 * A horizontal strip of equal-width text tabs kept in step with one bound ViewPager. setViewPager
 * registers this view as the pager's page-change listener and builds one tab per adapter page;
 * notifyDataSetChanged must be called again after the adapter's pages or titles change. A tap only
 * moves the pager, and the highlight follows when the pager reports onPageSelected, which runs
 * setCurrentItem. Scroll events are forwarded unchanged to the listener set through
 * setOnPageChangeListener. Both notifyDataSetChanged and setCurrentItem need a pager to be bound
 * first.
 */
package com.telralor.freelol.ui.pageindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.R;

/**
 * A row of tabs for a ViewPager, titled from its adapter's page titles. A tap selects the page;
 * page changes move the highlight and are passed on to the listener set here.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * Child i is the tab for page i, and every child is a TextView, because setCurrentItem casts
     * each one.
     */
    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * The last index given to setCurrentItem, kept across rebuilds so the same tab stays
     * highlighted.
     */
    private int selectedIndex;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the inner row to at least this view's width, so weighted tabs fill the strip
        // when they fit.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setViewPager(ViewPager pager) {
        // Binding the same pager again would add this listener twice and rebuild for nothing.
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            // Detaches from the old pager so its page changes no longer move these tabs.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        // The pager must not be null, since it is dereferenced here.
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 20, 0, 20);
            tab.setOnClickListener(new TabClickListener(i));
            // Width 0 with weight 1 splits the row evenly; with four pages each tab gets a
            // quarter.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        // After the page count shrinks, for example from 6 to 3 with index 5 selected, the
        // selection falls back to the pager's current page.
        if (selectedIndex >= count) {
            selectedIndex = viewPager.getCurrentItem();
        }
        setCurrentItem(selectedIndex);
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedIndex = item;
        // The pager then reports onPageSelected with this same index, which runs setCurrentItem
        // again for the page already shown.
        viewPager.setCurrentItem(item);
        int count = tabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            boolean selected = i == item;
            tab.setSelected(selected);
            tab.setTextColor(getResources().getColor(selected ? R.color.sortitem_text_highlight : R.color.sortitem_text_normal));
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tabs are re-highlighted before the listener is called, so it sees them already
        // updated.
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    class TabClickListener implements View.OnClickListener {
        final int index;

        TabClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The highlight is not changed here; it follows through onPageSelected.
            viewPager.setCurrentItem(index);
        }
    }
}
