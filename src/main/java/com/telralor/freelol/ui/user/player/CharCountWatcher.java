/*
 * After each edit, sets a hint TextView to how many of 60 characters remain in the watched
 * EditText.
 */
package com.telralor.freelol.ui.user.player;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

class CharCountWatcher implements TextWatcher {
	final ApplyRefundFgt fragment;
	final EditText str;
	final TextView txtHint;

	CharCountWatcher(ApplyRefundFgt apply, EditText editText, TextView textView) {
		fragment = apply;
		str = editText;
		txtHint = textView;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		int nTotalInputLimit = 60;
		// The count comes from the EditText itself, not from the Editable argument. For example,
		// 45 characters give 15, and 70 would give -10, which is clamped to 0 below.
		int nCanInput = nTotalInputLimit - str.getText().toString().length();
		if (nCanInput < 0) {
			nCanInput = 0;
		}

		String strCountInfo = String.format("可以输入%s个字", nCanInput);
		txtHint.setText(strCountInfo);
	}
}
