/*
 * Handles the reply to a role-delete request from ManageGameRoleFragment. Error code 1 counts as
 * success: the role is dropped from the device manager, the fragment's role list and default
 * selection are refreshed, and a toast reports the outcome.
 */
package com.telralor.freelol.ui.user.player;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.user.RoleInfo;
import com.telralor.game.chongnengbase.ToastUtil;

class DeleteRoleCallback implements ApiClient.ResultCallback {
	final ManageGameRoleFragment fragment;
	final RoleInfo.RoleDetail role;
	final int position;

	DeleteRoleCallback(ManageGameRoleFragment f, RoleInfo.RoleDetail r, int action) {
		fragment = f;
		role = r;
		position = action;
	}

	@Override
	public void onError(int errorCode, String errorMesage) {
		// Stops once the fragment's view is gone, because every step below touches its activity or
		// views.
		if (!fragment.isViewAlive()) {
			return;
		}
		if (errorCode == 1) {

			GameApp.getDeviceManager(fragment.getActivity()).deleteRole(role);

			if (!fragment.gameTag.isEmpty()) {
				fragment.roles = GameApp.getDeviceManager(fragment.getActivity()).getRoleList(fragment.gameTag);
			}

			// 删除默认角色则找首位设置为默认角色
			if (fragment.selectedIndex == position) {
				// For example, deleting the selected role at position 2 with roles A and B left
				// makes A the default and sets selectedIndex to 0. With no roles left, it stays
				// -1.
				fragment.selectedIndex = -1;
				if (fragment.roles != null && fragment.roles.size() > 0) {
					RoleInfo.RoleDetail role_def = fragment.roles.get(0);
					if (role_def != null) {
						GameApp.getDeviceManager(fragment.getActivity()).setDefaultRole(role_def.game, role_def.summary);
						fragment.selectedIndex = 0;
					}
				}
			}
			fragment.reloadRoles(false);
			ToastUtil.showToastWithDuration(fragment.getActivity(), "删除成功", 1500);
		} else {
			ToastUtil.showToastWithDuration(fragment.getActivity(), "删除失败:" + errorMesage, 1500);
		}
	}
}
