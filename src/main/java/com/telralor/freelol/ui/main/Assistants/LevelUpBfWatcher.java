/*
 * Text watcher that hands the whole new text of its field to MyLevelUpFrag.logLifecycle after
 * every edit.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The bf type changed: the cost and days are looked up again.
 */
class LevelUpBfWatcher implements TextWatcher {
    final MyLevelUpFrag fragment;

    LevelUpBfWatcher(MyLevelUpFrag source) {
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
        // Passes the full text, not just the changed part; beforeTextChanged and onTextChanged are
        // left empty.
        fragment.logLifecycle(s.toString());
    }
}
