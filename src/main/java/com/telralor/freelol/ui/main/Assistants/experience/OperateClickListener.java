/*
 * Click handler that starts role creation on the owning ExperienceAssistantFgt by calling its
 * createRole method on each tap.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import android.view.View;

final class OperateClickListener implements View.OnClickListener {
    final ExperienceAssistantFgt fragment;

    OperateClickListener(ExperienceAssistantFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.createRole();
    }
}
