package com.telralor.freelol.ui.main.Assistants;

import android.app.Activity;
import android.content.Intent;

import com.telralor.freelol.ui.common.ConfirmDialog;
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

		this.fragment.startActivity(intent);
	}

	@Override
	public void onCancel() {
		// The order list (issue 12's screens) is named by class name.
		Intent intent = new Intent().setClassName(this.fragment.getActivity(), "com.telralor.freelol.ui.main.Assistants.order.LolPlayerOrderActivity");
		intent.putExtra("pagetype", 1);
		this.fragment.getActivity().setResult(Activity.RESULT_OK);
		this.fragment.getActivity().finish();

		this.fragment.startActivity(intent);
	}
}
