/*
 * Shows, after each edit of a text field, how many characters of a 60-character allowance are
 * left, writing the count into a separate label; the before and during callbacks do nothing.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

class CharLimitWatcher implements TextWatcher
{
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Counts from the field's current text, not from s; 45 characters gives 15, while 72 gives
		// -12, which the check below raises to 0 so the label never shows a negative number.
		int leftCount = 60 - inputText.getText().toString().length();
		if (leftCount < 0)
		{
			leftCount = 0;
		}

		String hint = String.format("可以输入%s个字", leftCount);
		counterView.setText(hint);
	}

	final LolApplyRefundFgt fragment;
	final EditText inputText;
	final TextView counterView;

	CharLimitWatcher(LolApplyRefundFgt fragment, EditText inputText, TextView counterView)
	{
		this.fragment = fragment;
		this.inputText = inputText;
		this.counterView = counterView;
	}
}
