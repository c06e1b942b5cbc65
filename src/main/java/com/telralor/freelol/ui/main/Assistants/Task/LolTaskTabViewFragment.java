package com.telralor.freelol.ui.main.Assistants.Task;

import com.telralor.freelol.R;
import com.telralor.freelol.roots.TabViewBase;
import com.telralor.freelol.ui.main.TitleBar;

/**
 * 做任务: the task centre opened from the personal page and from every "not enough energy" dialog.
 * Tab 0 lists the tasks still to do, tab 1 the finished ones, whose reward is claimed from the row;
 * the title-bar icon reloads the page shown.
 */
public class LolTaskTabViewFragment extends TabViewBase {
    private static final String[] tabTitles = {"可做任务", "已完成"};

    @Override
    public int getPageCount() {
        // The page count comes from the titles, so adding a tab means adding a title.
        return tabTitles.length;
    }

    @Override
    public String getPageTitle2(int position) {
        return tabTitles[position];
    }

    @Override
    public TabPage createPage(int position) {
        LolTaskListFragment page = new LolTaskListFragment();
        // Position 1 is the finished tab; this must stay in step with the order of tabTitles.
        page.setFinishedTab(position == 1);
        return page;
    }

    @Override
    public void onPrepareTabs() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("做任务");
        titleBar.showBackButton();
        // The refresh icon is handed this host, not a page, so the page it reloads is the one
        // shown when it is tapped.
        titleBar.showRightIcon(R.drawable.default_ptr_rotate, new TaskTabClickListener(this));
    }
}
