/*
 * Title bar refresh handler that calls MyExperienceFgt.reload, which requests the user's entry
 * again and redraws the screen.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final MyExperienceFgt fragment;

    RefreshClickListener(MyExperienceFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reload();
    }
}
