/*
 * Forwards a click on its view to PublishHelpOtherFrag.removePublish.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

class PublishHelpOtherNextListener implements View.OnClickListener {
	final PublishHelpOtherFrag fragment;

	PublishHelpOtherNextListener(PublishHelpOtherFrag fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		this.fragment.removePublish();
	}
}
