/*
 * Click listener bound to one list row. It opens the detail screen for the AssistantUser it was
 * created with, through the users fragment's openDetailFragment.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

class UserItemClickListener implements View.OnClickListener {
    final AssistantMeUsersFragment usersFragment;
    final AssistantUser item;

    UserItemClickListener(AssistantMeUsersFragment usersFragment, AssistantUser item) {
        this.usersFragment = usersFragment;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        usersFragment.openDetailFragment(item);
    }
}
