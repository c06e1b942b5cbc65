/*
 * Wraps an edit field's focus listener so that leaving the field empty makes the helper refill it.
 * The wrapped listener still sees every focus change.
 */
package com.telralor.freelol.ui.main;

import android.view.View;
import android.widget.EditText;

class EditTextFocusListener implements View.OnFocusChangeListener {

    final TextSyncHelper owner;
    final EditText editText;
    final View.OnFocusChangeListener wrappedListener;

    EditTextFocusListener(TextSyncHelper helper, EditText textView, View.OnFocusChangeListener listener) {
        owner = helper;
        editText = textView;
        wrappedListener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Only a focus loss with refilling enabled and empty text triggers applyText. Focus gain
        // is passed straight through.
        if (!hasFocus) {
            if (owner.enabled && editText.getText().toString().equals("")) {
                owner.applyText(editText);
            }
        }
        // Runs after the refill, so the wrapped listener sees the restored text. Null means no
        // listener was wrapped.
        if (wrappedListener != null) {
            wrappedListener.onFocusChange(v, hasFocus);
        }
    }
}
