/*
 * Click handler that starts role creation via AppUtils.startCreateRole for the category's name.
 * RoleInfoBinder uses it when an order has no role detail yet.
 */
package com.telralor.freelol.ui.user.player;

import android.view.View;

import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.util.AppUtils;

final class OpenRoleDetailListener implements View.OnClickListener
{
	final FragmentRoot fgt;
	final GameCategory role;

	OpenRoleDetailListener(FragmentRoot fgt, GameCategory role)
	{
		this.fgt = fgt;
		this.role = role;
	}

	@Override
	public void onClick(View v)
	{
		AppUtils.startCreateRole(fgt.getActivity(), fgt, role.name, false, null);
	}
}
