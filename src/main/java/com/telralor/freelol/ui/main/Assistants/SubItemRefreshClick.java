/*
 * Click listener whose tap calls save on MyHelpOtherSubItemDetailFrag; it does no refreshing of
 * its own.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

class SubItemRefreshClick implements View.OnClickListener {
    final MyHelpOtherSubItemDetailFrag fragment;

    SubItemRefreshClick(MyHelpOtherSubItemDetailFrag source) {
        this.fragment = source;
    }

    @Override
    public void onClick(View view) {
        fragment.save();
    }
}
