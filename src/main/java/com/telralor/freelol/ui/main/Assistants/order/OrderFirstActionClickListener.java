/*
 * Click handler that passes the stored text to AppUtils.dial, using the activity of the given root
 * fragment as read at click time.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.util.AppUtils;

final class OrderFirstActionClickListener implements View.OnClickListener {
    final FragmentRoot root;
    final String text;
    OrderFirstActionClickListener(FragmentRoot root, String text) { this.root = root; this.text = text; }
    @Override public void onClick(View v) { AppUtils.dial(root.getActivity(), text); }
}
