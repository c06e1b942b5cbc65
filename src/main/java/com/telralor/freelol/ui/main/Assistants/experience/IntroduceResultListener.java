/*
 * Result listener for ExperienceIntroduceFrag that resumes the experience action after a returned
 * activity. Only request code 257 with result code 1 triggers onExperienceClick.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import android.content.Intent;

import com.telralor.freelol.roots.FragmentRoot;

final class IntroduceResultListener implements FragmentRoot.ResultListener {
    final ExperienceIntroduceFrag fragment;

    IntroduceResultListener(ExperienceIntroduceFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 257) {
            if (resultCode == 1) {
                fragment.onExperienceClick();
            }
        }
        // Returns false in every case, including the handled one.
        return false;
    }
}
