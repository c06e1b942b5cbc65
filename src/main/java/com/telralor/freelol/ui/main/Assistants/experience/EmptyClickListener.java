/*
 * Click listener constructed with an ExperienceSelectFgt; its onClick body is empty, so a click on
 * its view performs no action.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
    final ExperienceSelectFgt fragment;

    EmptyClickListener(ExperienceSelectFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
