/*
 * Click handler that calls ExperienceIntroduceFrag.onExperienceClick only while the fragment's
 * isActive flag is false; taps made while it is set do nothing.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import android.view.View;

final class IntroduceStartClickListener implements View.OnClickListener {
    final ExperienceIntroduceFrag fragment;

    IntroduceStartClickListener(ExperienceIntroduceFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.isActive) {
            fragment.onExperienceClick();
        }
    }
}
