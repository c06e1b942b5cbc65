/*
 * Cancel button handler for CreateRoleFragment. It sets RESULT_CANCELED before triggering back
 * navigation, so whoever started the activity for a result sees a cancel.
 */
package com.telralor.freelol.ui.user.player;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener
{
	final CreateRoleFragment fragment;

	CancelClickListener(CreateRoleFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.getActivity().setResult(Activity.RESULT_CANCELED);
		fragment.getActivity().onBackPressed();
	}

}
