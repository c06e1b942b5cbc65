/*
 * Shows a notice with an empty title over the fragment's view. The notice says the highest rank is
 * the top rank among game roles verified in the app, and that the user can only help players at or
 * below it.
 */
package com.telralor.freelol.ui.main;

import android.view.View;

import com.telralor.freelol.ui.common.NoticeDialog;

/**
 * Shows an explanation of the highest rank.
 */

class LolInfoHelpClickListener implements View.OnClickListener {

    final LolInfoPanel panel;

    LolInfoHelpClickListener(LolInfoPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        String content = "  最高段位是您在App中所认证的游戏角色中最高的段位. 您只能帮认证段位及以下的求助玩家.";
        NoticeDialog.showNotice(this.panel.fragmentRoot.getActivity(), this.panel.fragmentRoot.getView(),
                "", content);
    }
}
