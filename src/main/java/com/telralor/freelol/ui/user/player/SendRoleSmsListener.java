/*
 * Click handler that asks AppUtils.sendSms to send the role's ext6 value, using the activity of
 * the fragment it holds at click time.
 */
package com.telralor.freelol.ui.user.player;

import android.view.View;

import com.telralor.freelol.network.user.RoleInfo.RoleDetail;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.util.AppUtils;

final class SendRoleSmsListener implements View.OnClickListener
{
	final FragmentRoot fgt;
	final RoleDetail role;

	SendRoleSmsListener(FragmentRoot fgt, RoleDetail role)
	{
		this.fgt = fgt;
		this.role = role;
	}

	@Override
	public void onClick(View v)
	{
		AppUtils.sendSms(fgt.getActivity(), role.ext6);
	}
}
