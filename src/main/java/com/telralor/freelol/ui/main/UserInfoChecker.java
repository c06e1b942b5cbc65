/*
 * Checks whether the current user profile has basic info, answering at once from the ready profile
 * and otherwise loading it and letting UserInfoCheckCallback decide.
 */
package com.telralor.freelol.ui.main;

import android.view.View;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.network.user.RoleManager;
import com.telralor.freelol.network.user.UserProfile;
import com.telralor.freelol.roots.FragmentRoot;

public class UserInfoChecker {
	public static interface ResultCallback {
		public void onResult(boolean hasCompleteInfo);
	}
	
	/**
	 * Only reads the already loaded profile; false when it is not ready yet.
	 */
	public static boolean isUserInfoComplete() {
		UserProfile user = GameApp.getDeviceManager(null).getGameIfReady();
		if (user != null) {
			return user.hasBasicInfo();
		} else {
			return false;
		}
	}
	
	public static void checkUserInfo(FragmentRoot fragment, View anchorView, ResultCallback callback) {
		RoleManager userManager = GameApp.getDeviceManager(null);
		UserProfile user = userManager.getGameIfReady();
		if (user != null && user.hasBasicInfo() == true) {
			// 满足条件直接返回
			notifyCallback(callback, true);
			// On this path the callback has already run before checkUserInfo returns.
			return;
		} else {
			userManager.loadGame(new UserInfoCheckCallback(fragment, userManager, callback, anchorView));			
		}
	}
	
	/**
	 * A null callback is allowed and ignored.
	 */
	static void notifyCallback(ResultCallback callback, boolean isComplete) {
		if (callback != null) {
			callback.onResult(isComplete);
		}
	}
}
