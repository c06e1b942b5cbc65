/*
 * Click handler for ExperienceAssistantFgt that marks the host activity's result as cancelled and
 * then triggers back navigation.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import android.app.Activity;
import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final ExperienceAssistantFgt fragment;

    BackClickListener(ExperienceAssistantFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The result is set before onBackPressed because back navigation can finish the activity,
        // and the result must already be in place by then.
        fragment.getActivity().setResult(Activity.RESULT_CANCELED);
        fragment.getActivity().onBackPressed();
    }
}
