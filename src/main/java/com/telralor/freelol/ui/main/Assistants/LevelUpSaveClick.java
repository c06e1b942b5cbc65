/*
 * Click listener whose tap asks MyLevelUpFrag to submit.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

class LevelUpSaveClick implements View.OnClickListener {
    final MyLevelUpFrag fragment;

    LevelUpSaveClick(MyLevelUpFrag source) {
        this.fragment = source;
    }

    @Override
    public void onClick(View view) {
        fragment.submit();
    }
}
