/*
 * Click listener for one publish item that opens that item's sub-item detail through the adapter's
 * fragment.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

class PublishHelpOtherRemoveListener implements View.OnClickListener {
	final PublishHelpOtherFrag.ItemAdapter helper;
	final PublishHelpOtherList.PublishProductItem item;

	PublishHelpOtherRemoveListener(PublishHelpOtherFrag.ItemAdapter helper, PublishHelpOtherList.PublishProductItem item) {
		this.helper = helper;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		this.helper.fragment.openSubItemDetail(this.item);
	}
}
