/*
 * On click, opens ManageGameRoleActivity to set a default role for the role's game.
 */
package com.telralor.freelol.ui.user.player;

import android.content.Intent;
import android.view.View;

import com.telralor.freelol.network.user.RoleInfo.RoleDetail;
import com.telralor.freelol.roots.FragmentRoot;

final class SetDefaultRoleListener implements View.OnClickListener
{
	final FragmentRoot fgt;
	final RoleDetail role;

	SetDefaultRoleListener(FragmentRoot fgt, RoleDetail role)
	{
		this.fgt = fgt;
		this.role = role;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(fgt.getActivity(), ManageGameRoleActivity.class);
		intent.putExtra("ActionKey", 1);
		intent.putExtra("gametag", role.game);
    	intent.putExtra("action_setRoleDefault", true);
		// Starting from the fragment with request code 259 routes the result back to the
		// fragment's onActivityResult rather than only the activity's. The extras ActionKey 1,
		// gametag and action_setRoleDefault travel with it.
		fgt.startActivityForResult(intent, 259);
	}
}
