package com.telralor.freelol.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.freelol.R;
import com.telralor.freelol.roots.TabViewBase;

/**
 * The tab host of MainActivity: page 0 is the home page (MainPageView), page 1 the recent orders
 * (RecentOrderPageView). The pager's own indicator is hidden; the activity's bottom tab bar selects
 * the pages, and a page switched from inside (the pages' owner.selectPage) is reported back to it.
 */
public class MainTabFragment extends TabViewBase {
    /**
     * Page numbers match the indices of MainActivity's bottom tabs.
     */
    static final int PAGE_HOME = 0;
    static final int PAGE_RECENT_ORDERS = 1;
    static final int PAGE_PERSONAL = 2;

    MainPageView homePage;

    public MainTabFragment() {
        // Set in the constructor so it applies before the view is built.
        setShowIndicator(false);
    }

    @Override
    public TabPage createPage(int pageIndex) {
        if (pageIndex == PAGE_HOME) {
            homePage = new MainPageView();
            return homePage;
        }
        if (pageIndex == PAGE_PERSONAL) {
            return new PersonalTabPage();
        }
        // Any other index, which here is 1, is the recent orders page.
        return new RecentOrderPageView();
    }

    @Override
    public int getPageCount() {
        return 3;
    }

    @Override
    public String getPageTitle2(int pageIndex) {
        // No titles are needed because the indicator is hidden.
        return "";
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.createContentView(inflater, container, savedInstanceState);
        ((ViewPager) view.findViewById(R.id.pager)).addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes and switches made inside the pages move the bottom tabs too, but only
                // when this host sits in MainActivity.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).onPageShown(position);
                }
            }
        });
        return view;
    }

    /** Before the pager exists the page becomes the initial one; afterwards it is selected. */
    void showTab(int page) {
        // contentView is null until the view is built; the page is then kept as the initial one.
        if (contentView == null) {
            setInitialPage(page);
        } else {
            selectPage(page);
        }
    }

    @Override
    public void onDestroyView() {
        if (homePage != null) {
            // The banner timer stops together with the view.
            homePage.stopGallery();
        }
        super.onDestroyView();
    }
}
