/*
 * Click handler for the join button that hands off to MyExperienceFgt.joinExperience, which
 * validates inputs before sending the join request.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import android.view.View;

final class JoinClickListener implements View.OnClickListener {
    final MyExperienceFgt fragment;

    JoinClickListener(MyExperienceFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.joinExperience();
    }
}
