package com.telralor.freelol.ui.main;

import android.support.v4.app.Fragment;

import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.gamedata.GameDataSetter;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.util.FragmentNavigator;

/**
 * Opens the next level of the category tree inside the current screen: the group list, the
 * sub-category list, the grid or the table as the category's UI kind says, else its goods list
 * (showName, when given, is the goods list's keyword).
 */
public class ItemNavigator {
	
	public static boolean openCategory(
			Fragment fragment,
			GameCategory category,
			int uiKind,
			String showName) {
		boolean needfinish = false;
		FragmentRoot root;
		if (category.getGroupCount() > 0) {
			root = new ItemCategoryListFragment();
		} else if (uiKind == 1) {
			root = new ItemSubCategoryListFragment();
		} else if (uiKind == 3) {
			root = new ItemCategoryGridFragment();
		} else if (uiKind == 4) {
			root = new ItemCategoryTableFragment();
		} else {
			GoodsListFragment list = new GoodsListFragment();
			if (showName != null) {
				list.setSearchKeyword(showName);
			}
			root = list;
		}
		GameDataSetter setter = (GameDataSetter) root.getArgument(GameDataSetter.NAME);
		if (setter != null) {
			setter.setCategory(category);
		}
		FragmentNavigator.goToFragment(fragment, root, 0, false);
		return needfinish;
	}
	
}
