/*
 * Keeps a remaining-characters counter in step with an edit box that allows 140 characters. Only
 * afterTextChanged does any work.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

class RequireOrderTextWatcher implements TextWatcher {
    final RequireOrder2BFFFgt fragment;
    final EditText editText;
    final TextView counterView;

    RequireOrderTextWatcher(RequireOrder2BFFFgt fragment, EditText editText, TextView counterView) {
        this.fragment = fragment;
        this.editText = editText;
        this.counterView = counterView;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The remaining count is 140 minus the current text length. For example, 100 typed
        // characters leave 40.
        int count = 140 - this.editText.getText().toString().length();
        TextView textView = this.counterView;
        Object[] objArr = new Object[1];
        // Text longer than 140 would give a negative count, so it is clamped to 0; 150 characters
        // display 0.
        if (count < 0) {
            count = 0;
        }
        objArr[0] = Integer.valueOf(count);
        // The count fills the %s slot of a fixed label.
        textView.setText(String.format("可以输入%s个字", objArr));
    }
}
