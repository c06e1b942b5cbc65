/*
 * Submit button handler that delegates directly to CreateRoleFragment.submitRole and holds no
 * state of its own.
 */
package com.telralor.freelol.ui.user.player;

import android.view.View;

class SubmitClickListener implements View.OnClickListener
{
	final CreateRoleFragment fragment;

	SubmitClickListener(CreateRoleFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.submitRole();
	}
}
