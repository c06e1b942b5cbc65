/*
 * Watches an edit box for TextSyncHelper: unless a sync is in progress it stores each new text in
 * the helper's lastText, and when a saved text is pending it strips that saved prefix and writes
 * the remainder into the target box.
 */
package com.telralor.freelol.ui.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class SearchTextWatcher implements TextWatcher {
	final TextSyncHelper owner;
	final EditText afterTextChangedOwner;
	
	SearchTextWatcher(TextSyncHelper owner, EditText afterChangeOwner) {
		this.owner = owner;
		this.afterTextChangedOwner = afterChangeOwner;
	}
	
	@Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String newValue;
        if (!owner.syncing) {
        		newValue = s.toString();
        		owner.lastText = newValue;
            if (owner.text.length() > 0 && owner.savedText.equals(owner.text)) {
            		// Example: savedText and text both "abc" with the box now holding "abcd" give
            		// lastText "d"; "xyz" or "abc" alone are written back unchanged.
            		if (newValue.indexOf(owner.savedText) == 0 && newValue.length() > owner.savedText.length()) {
            			// 去掉开头保存的文字，只保留新输入的部分
            			owner.lastText = newValue.substring(owner.savedText.length());
            		}            		
            		// Clearing savedText first means a nested call caused by the setText below
            		// fails the savedText check and writes nothing.
            		owner.savedText = "";
                afterTextChangedOwner.setText(owner.lastText);
                afterTextChangedOwner.setSelection(owner.lastText.length());
            } 
        }
    }
}
