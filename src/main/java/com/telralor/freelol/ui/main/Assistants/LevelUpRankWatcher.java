/*
 * Text watcher that asks MyLevelUpFrag to rebuild its region options each time its field's text
 * changes.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The start rank changed: the target rank choices follow it.
 */
class LevelUpRankWatcher implements TextWatcher {
    final MyLevelUpFrag fragment;

    LevelUpRankWatcher(MyLevelUpFrag source) {
        this.fragment = source;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The edited text is not passed along; only the fact of a change is reported.
        fragment.updateRegionOptions();
    }
}
