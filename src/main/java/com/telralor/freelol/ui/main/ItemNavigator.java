package com.telralor.freelol.ui.main;

import android.support.v4.app.Fragment;

import com.telralor.freelol.config.GameCategory;

public class ItemNavigator {
	
	public static boolean openCategory(
			Fragment fragment,
			GameCategory category,
			int uiKind,
			String showName) {
		boolean needfinish = false;
		return needfinish;
	}
	
}
