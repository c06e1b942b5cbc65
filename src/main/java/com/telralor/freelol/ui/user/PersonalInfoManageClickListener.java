/*
 * Click handler that opens the fragment's logout dialog for whatever view it is attached to; the
 * clicked view is ignored.
 */
package com.telralor.freelol.ui.user;

import android.view.View;

class PersonalInfoManageClickListener implements View.OnClickListener {
    final PersonalInfoManageFgt fragment;
    
    PersonalInfoManageClickListener(final PersonalInfoManageFgt fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        fragment.showLogoutDialog();
    }
}
