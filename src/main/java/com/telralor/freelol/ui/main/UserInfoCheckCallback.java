/*
 * Finishes a user-info check after RoleManager loads the profile: on a successful start it either
 * reports completeness to the caller or, if basic info is missing, asks the user through a confirm
 * dialog whose answer UserInfoDialogListener handles.
 */
package com.telralor.freelol.ui.main;

import android.view.View;

import com.telralor.freelol.network.ProgressListener;
import com.telralor.freelol.network.user.RoleManager;
import com.telralor.freelol.network.user.UserProfile;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.common.ConfirmDialog;

    final class UserInfoCheckCallback implements ProgressListener {
		final FragmentRoot fragment;
		final RoleManager userManager;
		final UserInfoChecker.ResultCallback callback;
		final View anchorView;

		UserInfoCheckCallback(FragmentRoot fragment, RoleManager userManager, UserInfoChecker.ResultCallback callback, View anchorView) {
			this.fragment = fragment;
			this.userManager = userManager;
			this.callback = callback;
			this.anchorView = anchorView;
		}

		@Override
		public boolean isListening() {
			return this.fragment.isViewAlive();
		}

		@Override
		public void onStart(boolean success) {
			// A failed start, like a finish, never reaches the result callback.
			if (success) {
				UserProfile user = this.userManager.getGameIfReady();
				if (user.hasBasicInfo() == false) {
					ConfirmDialog dlg = new ConfirmDialog(this.fragment.getActivity(), "请先完善用户信息", new UserInfoDialogListener(this, true));
					// With no anchor view the dialog is not shown and the callback is left
					// uncalled.
					if (this.anchorView != null) {
						dlg.show(this.anchorView);
					}
				} else {
					UserInfoChecker.notifyCallback(this.callback, true);
				}
			}
		}

		@Override
		public void onFinish(boolean success, String result) {
		}
	}
