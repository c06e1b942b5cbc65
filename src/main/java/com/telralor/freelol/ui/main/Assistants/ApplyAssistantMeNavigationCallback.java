/*
 * Handles both answers of a confirm dialog raised by the apply-assistant fragment. Confirming
 * opens the main screen, and cancelling opens the player order screen with a "pagetype" extra of
 * 1. Both branches first set the host activity's result to OK and finish it, and only then start
 * the next screen.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.app.Activity;
import android.content.Intent;

import com.telralor.freelol.ui.common.ConfirmDialog;
import com.telralor.freelol.ui.main.Assistants.order.LolPlayerOrderActivity;
import com.telralor.freelol.ui.main.MainActivity;

class ApplyAssistantMeNavigationCallback implements ConfirmDialog.ConfirmCallback {
	final ApplyAssistantMeFgt fragment;

	ApplyAssistantMeNavigationCallback(ApplyAssistantMeFgt fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onConfirm() {
		Intent intent = new Intent(this.fragment.getActivity(), MainActivity.class);
		this.fragment.getActivity().setResult(Activity.RESULT_OK);
		this.fragment.getActivity().finish();

		// finish only asks the activity to close, so the fragment is still attached and can start
		// the next screen from here.
		this.fragment.startActivity(intent);
	}

	@Override
	public void onCancel() {
		Intent intent = new Intent(this.fragment.getActivity(), LolPlayerOrderActivity.class);
		intent.putExtra("pagetype", 1);
		this.fragment.getActivity().setResult(Activity.RESULT_OK);
		this.fragment.getActivity().finish();

		this.fragment.startActivity(intent);
	}
}
