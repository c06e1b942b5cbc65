/*
 * Click listener that passes the fragment's current productNo to its logLifecycle method on each
 * click.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

class UsersSelectClickListener implements View.OnClickListener {
    final AssistantMeUsersFragment fragment;

    UsersSelectClickListener(AssistantMeUsersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.logLifecycle(fragment.productNo);
    }
}
