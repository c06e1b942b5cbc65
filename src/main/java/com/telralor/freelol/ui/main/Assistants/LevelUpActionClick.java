/*
 * Click listener whose tap makes MyLevelUpFrag reload.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

class LevelUpActionClick implements View.OnClickListener {
    final MyLevelUpFrag fragment;

    LevelUpActionClick(MyLevelUpFrag source) {
        this.fragment = source;
    }

    @Override
    public void onClick(View view) {
        fragment.reload();
    }
}
