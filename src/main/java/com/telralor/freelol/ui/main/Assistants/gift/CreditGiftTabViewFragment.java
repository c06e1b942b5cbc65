/*
 * Hosts the credit-gift tabs: two pages, the shop and the user's gifts, built on demand by index.
 * Before the base class builds the content view, the starting tab is read from the launching
 * activity's intent under PAGE_TYPE_KEY, with the shop as the default.
 */
package com.telralor.freelol.ui.main.Assistants.gift;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.freelol.roots.TabViewBase;
import com.telralor.freelol.ui.main.TitleBar;

/**
 * tab view controller
 */
public class CreditGiftTabViewFragment extends TabViewBase {
    public static final String PAGE_TYPE_KEY = "PAGE_TYPE_KEY";
    /**
     * These indices match createPage: 0 builds CreditGiftShopFgt, and any other index builds
     * MyGiftsView.
     */
    public static final int PAGE_SHOP = 0;
    public static final int PAGE_MY_GIFTS = 1;

    /**
     * The array's length sets the page count, so a new tab needs a title here and a matching case
     * in createPage.
     */
    private static final String[] tabTitles = new String[]{
            "",
            ""
    };

    @Override
    public int getPageCount() {
        return tabTitles.length;
    }

    @Override
    public String getPageTitle2(int position) {
        return tabTitles[position];
    }

    @Override
    public TabViewBase.TabPage createPage(int index) {
        return index == 0 ? new CreditGiftShopFgt() : new MyGiftsView();
    }

    @Override
    public void onPrepareTabs() {
        TitleBar titleBar = new TitleBar(this.getActivity());
        titleBar.showBackButton();
        titleBar.setTitle("");
        titleBar.showBackButton();
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        // setInitialPage is called before super.createContentView builds the tabs; with no intent,
        // the base class's default page stays.
        if (intent != null) {
            setInitialPage(intent.getIntExtra(PAGE_TYPE_KEY, PAGE_SHOP));
        }

        return super.createContentView(inflater, container, savedInstanceState);
    }
}
