/*
 * Maps the chosen row of the type dialog to the fragment's selected type: row 0 selects 0, row 1
 * selects 1, and any other index changes nothing.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.content.DialogInterface;

class AssistantGoodsDetailDialogItemListener implements DialogInterface.OnClickListener {
	final AssistantGoodsDetailDialogListener listener;

	AssistantGoodsDetailDialogItemListener(AssistantGoodsDetailDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			// Reaches the fragment through the dialog listener that created this one.
			this.listener.fragment.setSelectedType(0);
		} else if (which == 1) {
			this.listener.fragment.setSelectedType(1);
		}
	}
}
