/*
 * Maps a tapped row of the user-type list to a help source type and title, then opens that help
 * list; positions above 2 are ignored.
 */
package com.telralor.freelol.ui.main.help;

import android.view.View;
import android.widget.AdapterView;

class UserTypeClickListener implements AdapterView.OnItemClickListener {
    final SelectUserForHelpFrag owner;

    UserTypeClickListener(SelectUserForHelpFrag owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each title repeats the row's name from userTypeNames and becomes the title bar text of
        // the HelpFragment.
        if (position == 0) {
            this.owner.openHelpList(HelpFragment.TYPE_BUYER, "买家帮助");
        } else if (position == 1) {
            this.owner.openHelpList(HelpFragment.TYPE_SELLER, "卖家帮助");
        } else if (position == 2) {
            this.owner.openHelpList(HelpFragment.TYPE_WORKER, "打工区帮助");
        }
    }
}
