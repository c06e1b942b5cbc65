/*
 * Keeps the remaining-character counter for the feedback input up to date after every edit,
 * against a 140-character limit.
 */
package com.telralor.freelol.ui.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

class FeedbackTextWatcher implements TextWatcher {
    final FeedbackFgt fragment;
    final EditText editText;
    final TextView countView;

    FeedbackTextWatcher(FeedbackFgt fragment, EditText editText, TextView countView) {
        this.fragment = fragment;
        this.editText = editText;
        this.countView = countView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the whole field rather than the Editable passed in, so 150 typed characters give
        // 140 - 150 = -10.
        int remain = 140 - this.editText.getText().toString().length();
        // Clamps to zero, so an over-long entry shows 0 rather than a negative count.
        if (remain < 0) {
            remain = 0;
        }

        this.countView.setText(String.format("可以输入%s个字", new Object[]{Integer.valueOf(remain)}));
    }
}
