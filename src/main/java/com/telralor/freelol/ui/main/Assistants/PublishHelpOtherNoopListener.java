/*
 * Click listener that ignores every click.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

class PublishHelpOtherNoopListener implements View.OnClickListener {
	final PublishHelpOtherFrag fragment;

	PublishHelpOtherNoopListener(PublishHelpOtherFrag fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
	}
}
