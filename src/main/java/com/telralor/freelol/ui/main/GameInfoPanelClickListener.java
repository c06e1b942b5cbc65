/*
 * Opens the server picker of its GameInfoPanel on click. It first stores the current user key in
 * the panel's account so the next refresh compares against it.
 */
package com.telralor.freelol.ui.main;

import android.view.View;

import com.telralor.freelol.network.user.RoleManager;

/**
 * 点击后打开游戏区服选择
 */

class GameInfoPanelClickListener implements View.OnClickListener{

    final GameInfoPanel panel;

    GameInfoPanelClickListener(GameInfoPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.account = RoleManager.getLastUserKey();
        panel.openServerSelect();
    }
}
