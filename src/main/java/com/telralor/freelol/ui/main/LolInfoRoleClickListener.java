/*
 * Opens role management through its LolInfoPanel on click; the panel attaches it to the arrow only
 * while logged in.
 */
package com.telralor.freelol.ui.main;

import android.view.View;

/**
 * Change the game role.
 */

class LolInfoRoleClickListener implements View.OnClickListener {

    final LolInfoPanel panel;

    LolInfoRoleClickListener(LolInfoPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        panel.openRoleManager();
    }
}
