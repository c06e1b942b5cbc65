/*
 * Forwards a click on its view to PublishHelpOtherFrag.onPublishClick.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

class PublishHelpOtherSubmitListener implements View.OnClickListener {
	final PublishHelpOtherFrag fragment;

	PublishHelpOtherSubmitListener(PublishHelpOtherFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		this.fragment.onPublishClick();
	}
}
