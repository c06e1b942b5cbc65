/*
 * Click listener that asks AssistantMeUsersFragment to reload its data.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

class UsersLoadClickListener implements View.OnClickListener {
    final AssistantMeUsersFragment fragment;

    UsersLoadClickListener(AssistantMeUsersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reloadData();
    }
}
