/*
 * Click handler that passes every clicked view to the personal page fragment's handleClick.
 */
package com.telralor.freelol.ui.user;

import android.view.View;

class PersonalPageClickListener implements View.OnClickListener {
    final PersonalPageFragment fragment;

    PersonalPageClickListener(PersonalPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.handleClick(v);
    }
}
