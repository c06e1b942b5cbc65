package com.telralor.freelol.ui.main.Assistants.Task;

import android.view.View;

import com.telralor.freelol.roots.TabViewBase;

/**
 * Tab click handler that reloads whichever task list page is currently shown.
 */
class TaskTabClickListener implements View.OnClickListener {
    final LolTaskTabViewFragment fragment;

    TaskTabClickListener(LolTaskTabViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        TabViewBase.TabPage page = fragment.getCurrentPage();
        // getCurrentPage() is null once the shown page was released; then the click does nothing. The
        // cast assumes every page is a LolTaskListFragment.
        if (page != null) {
            ((LolTaskListFragment) page).reload();
        }
    }
}
