/*
 * Forwards a click on its view to the apply-assistant fragment, which then submits the
 * application.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

class ApplyAssistantMeClickListener implements View.OnClickListener {

	final ApplyAssistantMeFgt fragment;

	ApplyAssistantMeClickListener(ApplyAssistantMeFgt fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		this.fragment.submitApplication();
	}

}
