/*
 * Click handler that submits the basic-info form through the fragment's submitInfo, whatever view
 * was clicked.
 */
package com.telralor.freelol.ui.user;

import android.view.View;

class PersonalBasicsInfoEditClickListener implements View.OnClickListener {
    final PersonalBasicsInfoEditFgt fragment;

    PersonalBasicsInfoEditClickListener(PersonalBasicsInfoEditFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.submitInfo();
    }
}
