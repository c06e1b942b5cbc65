/*
 * On click, copies the role's name to the system clipboard and toasts a confirmation, using the
 * fragment's current activity for both steps.
 */
package com.telralor.freelol.ui.user.player;

import android.app.Activity;
import android.text.ClipboardManager;
import android.view.View;

import com.telralor.freelol.network.user.RoleInfo.RoleDetail;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.game.chongnengbase.ToastUtil;

final class CopyRoleNameListener implements View.OnClickListener
{
	final FragmentRoot fgt;
	final RoleDetail role;

	CopyRoleNameListener(FragmentRoot fgt, RoleDetail role)
	{
		this.fgt = fgt;
		this.role = role;
	}

	@Override
	public void onClick(View v)
	{
		// This is the older android.text ClipboardManager, whose setText stores plain text. The
		// service is fetched from the activity again on every click.
		ClipboardManager cmb = (ClipboardManager) fgt.getActivity().getSystemService(Activity.CLIPBOARD_SERVICE); 
		cmb.setText(role.roleName); 
		ToastUtil.showToast(fgt.getActivity(), "\u5df2\u590d\u5236\u5230\u526a\u5207\u677f"); //已复制到剪切板
	}
}
