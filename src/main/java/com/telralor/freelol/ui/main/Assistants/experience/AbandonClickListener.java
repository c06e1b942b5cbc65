/*
 * Click handler that forwards each tap to the owning MyExperienceFgt's abandonExperience, which
 * asks for confirmation before anything is cancelled.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import android.view.View;

final class AbandonClickListener implements View.OnClickListener {
    final MyExperienceFgt fragment;

    AbandonClickListener(MyExperienceFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.abandonExperience();
    }
}
