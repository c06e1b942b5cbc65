/*
 * Text watcher that asks ApplyAssistantMeFgt to refresh its credit text after every edit of the
 * field it watches.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The bf type changed: the price line follows it.
 */
class ApplyAssistantMeTextWatcher implements TextWatcher {
    final ApplyAssistantMeFgt fragment;

    ApplyAssistantMeTextWatcher(ApplyAssistantMeFgt source) {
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
        // Runs after each change, including one that clears the field.
        fragment.updateCreditText();
    }
}
