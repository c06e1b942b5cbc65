/*
 * On click, builds a web page address from the role's server and role name and opens it through
 * AppUtils.openUrl, passing both activity and fragment.
 */
package com.telralor.freelol.ui.user.player;

import android.view.View;

import com.telralor.freelol.network.user.RoleInfo.RoleDetail;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.util.AppUtils;

final class OpenArmoryListener implements View.OnClickListener
{
	final RoleDetail role;
	final FragmentRoot fgt;

	OpenArmoryListener(RoleDetail role, FragmentRoot fgt)
	{
		this.role = role;
		this.fgt = fgt;
	}

	@Override
	public void onClick(View v)
	{
		// The two %s slots take role.server and then role.roleName, in that order.
		String url = String.format("http://www.battlenet.com.cn/wow/zh/character/%s/%s/advanced", role.server, role.roleName);

		AppUtils.openUrl(fgt.getActivity(), fgt, url);

	}
}
