/*
 * Click handler that forwards each tap to ExperienceIntroduceFrag.refresh, re-running whatever
 * loading that fragment performs.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import android.view.View;

final class IntroduceClickListener implements View.OnClickListener {
    final ExperienceIntroduceFrag fragment;

    IntroduceClickListener(ExperienceIntroduceFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.refresh();
    }
}
