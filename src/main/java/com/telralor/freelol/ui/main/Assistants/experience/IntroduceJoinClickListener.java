/*
 * Click handler that opens the user's experience screen through
 * ExperienceIntroduceFrag.openMyExperience, but only while the fragment's isActive flag is false.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import android.view.View;

final class IntroduceJoinClickListener implements View.OnClickListener {
    final ExperienceIntroduceFrag fragment;

    IntroduceJoinClickListener(ExperienceIntroduceFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.isActive) {
            fragment.openMyExperience();
        }
    }
}
