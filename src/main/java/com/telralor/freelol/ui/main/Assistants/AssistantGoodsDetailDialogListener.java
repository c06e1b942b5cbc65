/*
 * Shows a two-row choice dialog on click, but only while the fragment's product has a bfType of
 * -1. For any other value it returns without showing anything.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

class AssistantGoodsDetailDialogListener implements View.OnClickListener {
	final AssistantGoodsDetailFrag fragment;

	AssistantGoodsDetailDialogListener(AssistantGoodsDetailFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (this.fragment.product.bfType != -1) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());

		// The item listener keeps this listener so that it can reach the fragment once a row is
		// chosen.
		DialogInterface.OnClickListener dlgOnClickListener = new AssistantGoodsDetailDialogItemListener(this);

		builder.setTitle("");
		builder.setItems(new String[] { "", "" }, dlgOnClickListener);

		builder.show();
	}
}
