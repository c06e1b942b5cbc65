/*
 * Click listener bound to one AssistantUser, fixed at construction time. Tapping opens that user's
 * detail through MyLevelUpFrag.openDetail.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

class LevelUpRetryClick implements View.OnClickListener {
    final AssistantUser loseInfo;
    final MyLevelUpFrag fragment;

    LevelUpRetryClick(MyLevelUpFrag source, AssistantUser assistantUser) {
        this.fragment = source;
        this.loseInfo = assistantUser;
    }

    @Override
    public void onClick(View view) {
        fragment.openDetail(loseInfo);
    }
}
