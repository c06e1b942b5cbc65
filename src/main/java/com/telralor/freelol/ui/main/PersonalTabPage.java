/*
 * Shows PersonalPageFragment inside a tab page by adding it as a child fragment of the owning tab
 * host into a FrameLayout built here. The fragment is looked up by tag first, so a fragment
 * restored by the child fragment manager is reused rather than added twice. refresh and state
 * changes are forwarded to the fragment only while it has a view.
 */
package com.telralor.freelol.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telralor.freelol.roots.TabViewBase;
import com.telralor.freelol.ui.user.PersonalPageFragment;

/**
 * The main screen's third page: the personal page. PersonalPageFragment is a fragment of its own (it starts
 * screens for results and reads its activity), so this page adds it as a child of the tab host into its frame,
 * and passes the host's page events on to it.
 */
public class PersonalTabPage extends TabViewBase.TabPage {
    FrameLayout frame;
    PersonalPageFragment personalPage;
    private static final String PERSONAL_PAGE_TAG = "personal_tab_page";

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        frame = new FrameLayout(inflater.getContext());
        // After recreation the child fragment manager may already hold the fragment under this
        // tag. Giving the new frame the fragment's container id lets that fragment's view attach
        // to it.
        if (owner.getChildFragmentManager().findFragmentByTag(PERSONAL_PAGE_TAG) instanceof PersonalPageFragment) {
            personalPage = (PersonalPageFragment) owner.getChildFragmentManager().findFragmentByTag(PERSONAL_PAGE_TAG);
            frame.setId(personalPage.getId());
        } else {
            // A fresh fragment needs a container id that no other view in the hierarchy uses.
            frame.setId(View.generateViewId());
            personalPage = new PersonalPageFragment();
            // commit() runs later, so the fragment has no view right after this returns;
            // onStateChanged checks for that.
            owner.getChildFragmentManager().beginTransaction().add(frame.getId(), personalPage, PERSONAL_PAGE_TAG).commit();
        }
        return frame;
    }

    @Override
    public void onFirstShow() {
    }

    @Override
    public View getContentView() {
        return frame;
    }

    @Override
    public void refresh() {
        // A refresh is sent as a state change with MODE_SHOW.
        onStateChanged(MODE_SHOW); // the personal page's own refresh (reloadData + refreshUserInfo)
    }

    @Override
    public void onStateChanged(int mode) {
        // Before the commit has run, or after the fragment's view is destroyed, the event is
        // dropped.
        if (personalPage.getView() != null) {
            personalPage.onStateChanged(mode);
        }
    }
}
