/*
 * Text watcher that reports the current length of its field to MyLevelUpFrag after every edit,
 * through updateRemainingChars.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The request text changed: the remaining-characters hint follows it.
 */
class LevelUpContentWatcher implements TextWatcher {
    final MyLevelUpFrag fragment;

    LevelUpContentWatcher(MyLevelUpFrag source) {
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
        // The length is that of the whole text in chars, so pasting or deleting several characters
        // at once is reported in one call.
        fragment.updateRemainingChars(s.length());
    }
}
