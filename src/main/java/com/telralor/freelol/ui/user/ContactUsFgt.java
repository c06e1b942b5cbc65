/*
 * Shows a contact page with three tappable rows. A single ContactUsClickListener, created with the
 * fragment, serves all three rows and receives whichever view was tapped. openOfficialSite is a
 * package-level helper that opens a site address through AppUtils.openUrl with this fragment, and
 * onStateChanged rebuilds the title bar.
 */
package com.telralor.freelol.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telralor.freelol.R;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.AppUtils;

public class ContactUsFgt extends FragmentRoot {

    View rootView;
    LinearLayout officialLayout;

    LinearLayout customerServiceLayout;

    LinearLayout feedbackLayout;

    /**
     * Built when the fragment is constructed, before any view exists, and attached to every row in
     * bindViews.
     */
    View.OnClickListener itemClickListener = new ContactUsClickListener(this);

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.contact_us, null);
        initTitleBar();
        bindViews();
        return rootView;
    }

    @Override
    public void onStateChanged(int state) {
        initTitleBar();
    }

    private void bindViews() {
        officialLayout = (LinearLayout) rootView.findViewById(R.id.visit_official);
        officialLayout.setOnClickListener(itemClickListener);

        customerServiceLayout = (LinearLayout) rootView.findViewById(R.id.view_customerservice);
        customerServiceLayout.setOnClickListener(itemClickListener);

        feedbackLayout = (LinearLayout) rootView.findViewById(R.id.personal_feedback_linearlayout);
        feedbackLayout.setOnClickListener(itemClickListener);
    }

    /**
     * A new TitleBar is built from the activity on each call, so onStateChanged simply repeats
     * this.
     */
    void initTitleBar() {
        TitleBar titleBar = new TitleBar(this.getActivity());
        titleBar.setTitle("联系我们");
        titleBar.showBackButton();
    }

    void openOfficialSite() {
        String url = String.format("http://www.official-site.example", ApiClient.staticBase);
        AppUtils.openUrl(getActivity(), this, url);
    }
}
