/*
 * Click handler that starts the avatar upload through the fragment's uploadHead, for any clicked
 * view.
 */
package com.telralor.freelol.ui.user;

import android.view.View;

class PersonalHeadSetClickListener implements View.OnClickListener {
    final PersonalHeadSetFgt fragment;

    PersonalHeadSetClickListener(PersonalHeadSetFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.uploadHead();
    }
}
