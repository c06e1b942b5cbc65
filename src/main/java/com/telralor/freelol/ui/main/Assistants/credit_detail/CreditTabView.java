/*
 * Hosts the two credit transaction tabs, spend and income, with titles taken from tabTitles. Each
 * page is a new CreditDetailTabPage whose tab index is its position, so position 0 loads the
 * buy-credit list and position 1 the sell-credit list.
 */
package com.telralor.freelol.ui.main.Assistants.credit_detail;

import com.telralor.freelol.roots.TabViewBase;
import com.telralor.freelol.ui.main.TitleBar;

public class CreditTabView extends TabViewBase {
    public static final int TAB_SPEND = 0;
    public static final int TAB_INCOME = 1;

    /**
     * Its length sets the page count, and getPageTitle2 indexes it directly.
     */
    private static final String[] tabTitles = {"支出", "收入"};


    @Override
    public int getPageCount() {
        return tabTitles.length;
    }

    @Override
    public String getPageTitle2(int position) {
        return tabTitles[position];
    }

    @Override
    public TabPage createPage(int position) {
        CreditDetailTabPage out = new CreditDetailTabPage();
        out.setTabIndex(position);
        return out;
    }

    @Override
    public void onPrepareTabs() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("交易明细");
        titleBar.showBackButton();
        titleBar.setRightVisible(false);
    }
}
