/*
 * Flips the check state of one publish item row on click.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;
import android.widget.CheckBox;

class PublishHelpOtherCheckBoxListener implements View.OnClickListener {
	final PublishHelpOtherFrag.ItemAdapter helper;
	final PublishHelpOtherList.PublishProductItem item;
	final int position;
	final CheckBox checkBox;

	PublishHelpOtherCheckBoxListener(PublishHelpOtherFrag.ItemAdapter helper, PublishHelpOtherList.PublishProductItem item, int position, CheckBox checkBox) {
		this.helper = helper;
		this.item = item;
		this.position = position;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		// The new state is the opposite of what the adapter holds for this position, not of the
		// CheckBox's own state.
		this.helper.setCheckedItem(this.item, this.position, this.checkBox, !this.helper.isChecked(this.position));
	}
}
