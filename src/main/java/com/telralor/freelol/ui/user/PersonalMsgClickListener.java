/*
 * Click handler that reloads the personal message list through the fragment's refresh.
 */
package com.telralor.freelol.ui.user;

import android.view.View;

class PersonalMsgClickListener implements View.OnClickListener {
    final PersonalMsgFgt fragment;

    PersonalMsgClickListener(PersonalMsgFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.refresh();
    }
}
