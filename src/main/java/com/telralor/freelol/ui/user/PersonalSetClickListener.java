/*
 * Handles taps on the settings screen. The about layout opens the service agreement, while the
 * update layout and any other view do nothing.
 */
package com.telralor.freelol.ui.user;

import android.view.View;

class PersonalSetClickListener implements View.OnClickListener {
    final PersonalSetFgt fragment;

    PersonalSetClickListener(PersonalSetFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v != this.fragment.updateLayout) {
            if (v == this.fragment.aboutLayout) {
                this.fragment.openServiceAgreement();
            }
        }

    }
}
