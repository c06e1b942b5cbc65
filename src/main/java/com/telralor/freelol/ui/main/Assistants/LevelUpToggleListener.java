/*
 * When the server filter panel reports it has loaded, MyLevelUpFrag initialises its assistant
 * service. The success flag is ignored.
 */
package com.telralor.freelol.ui.main.Assistants;

import com.telralor.freelol.ui.main.ServerFilterPanel;

class LevelUpToggleListener implements ServerFilterPanel.LoadListener {
    final MyLevelUpFrag fragment;

    LevelUpToggleListener(MyLevelUpFrag source) {
        this.fragment = source;
    }

    @Override
    public void onLoaded(boolean isSuccess) {
        fragment.initAssistantService();
    }
}
