/*
 * Hosts the prize list as two swipeable tabs, unclaimed and claimed, each backed by its own
 * MyPrizesView fragment created with the matching loader state. PrizePagerAdapter builds a page by
 * adding that fragment into a new frame, and the tab indicator is bound to the same pager.
 * selectTab records the current tab and, when that tab's page already has a view, makes it load.
 * While no tab is current, the first page the pager creates is selected automatically.
 */
package com.telralor.freelol.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telralor.freelol.R;
import com.telralor.freelol.network.user.PrizeListLoader;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.ui.pageindicator.TabPageIndicator;

public class MyPrizesViewPageFgt extends FragmentRoot {

    private static final int DEFAULT_TAB = 0;
    private static final int DEFAULT_STATUS = 0;
    public static final int[] tabCounts = {0,
            0
    };
    private static final String[] tabTitles = {"未兑奖", "已兑奖"};
    View rootView;
    MyPrizesView[] tabPages = new MyPrizesView[2];
    /**
     * Stays -1 until a tab is selected. While it is -1, instantiateItem selects the page it
     * creates.
     */
    int currentTab = -1;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.common_viewpage, container, false);

        setupTitleBar();

        setupPager();

        return rootView;
    }

    private void setupTitleBar() {
        TitleBar t = new TitleBar(getActivity());
        t.showBackButton();
        t.setTitle("我的奖品");
        t.showRightIcon(R.drawable.default_ptr_rotate, new MyPrizesPageClickListener(this));
    }

    @Override
    public void onStateChanged(int state) {
        setupTitleBar();
    }

    private void setupPager() {
        PrizePagerAdapter adapter = new PrizePagerAdapter();
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        indicator.setOnPageChangeListener(new MyPrizesPageChangeListener(this));
        indicator.setViewPager(viewPager);
    }

    void selectTab(int tab) {
        currentTab = tab;
        // A tab whose page (its view) does not exist yet is only recorded. Its load is left for
        // when the page exists.
        if (tabPages[tab] != null && tabPages[tab].getView() != null) {
            tabPages[tab].ensureLoaded();
        }
    }

    /**
     * Each tab is a MyPrizesView fragment filtered by the tab's state (未兑奖 0, 已兑奖 1), added
     * into a frame of its own; the pager keys the page by that frame. The page lives in the
     * activity's fragments, so its claim screen (FragmentNavigator) can hide it.
     */
    private View createPage(int tab) {
        FrameLayout frame = new FrameLayout(getActivity());
        // The fragment transaction needs a container id, so each frame gets a unique generated
        // one.
        frame.setId(View.generateViewId());
        MyPrizesView page = new MyPrizesView();
        page.statusFilter = tab == 0 ? PrizeListLoader.STATE_PENDING : PrizeListLoader.STATE_SENT;
        tabPages[tab] = page;
        // commit does not add the fragment at once, so right after this the page has no view yet;
        // selectTab's null check covers that case.
        getFragmentManager().beginTransaction().add(frame.getId(), page).commit();
        return frame;
    }

    private class PrizePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the frame itself, so the pager's key and the page view are
            // the same object.
            return view == (View) object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageView = createPage(position);
            container.addView(pageView);

            if (currentTab == -1) {
                selectTab(position);
            }

            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // With the slot cleared, selectTab skips this tab until the pager creates its page
            // again.
            tabPages[position] = null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
