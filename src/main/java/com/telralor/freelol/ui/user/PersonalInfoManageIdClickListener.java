/*
 * Click handler that passes the clicked view's id to PersonalInfoManageFgt.openSubPage, so one
 * instance can serve several rows told apart by id.
 */
package com.telralor.freelol.ui.user;

import android.view.View;

class PersonalInfoManageIdClickListener implements View.OnClickListener {
    final PersonalInfoManageFgt fragment;
    
    PersonalInfoManageIdClickListener(final PersonalInfoManageFgt fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        final PersonalInfoManageFgt fgt = this.fragment;
        fgt.openSubPage(v.getId());
    }
}
