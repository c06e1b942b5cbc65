/*
 * Holds the view ids of five category groups in parallel arrays, so index i (0 to 4) picks the
 * group, title container, grid, title and subtitle of one group. It offers lookups and hiding by
 * that index.
 */
package com.telralor.freelol.ui.main;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.telralor.freelol.R;

public class CategoryViews {
	public static int[] groupIds = { R.id.category_group1,
		R.id.category_group2, R.id.category_group3, R.id.category_group4,
		R.id.category_group5 };

	public static int[] titleContainerIds = { R.id.category_title1_container,
			R.id.category_title2_container, R.id.category_title3_container,
			R.id.category_title4_container, R.id.category_title5_container };
	public static int[] gridViewIds = { R.id.gridview1, R.id.gridview2,
			R.id.gridview3, R.id.gridview4, R.id.gridview5 };
	public static int[] titleIds = { R.id.category_title1,
		R.id.category_title2, R.id.category_title3, R.id.category_title4,
		R.id.category_title5 };
	public static int[] subtitleIds = { R.id.category_subtitle1,
		R.id.category_subtitle2, R.id.category_subtitle3,
		R.id.category_subtitle4, R.id.category_subtitle5 };
	
	public static View inflateLayout(LayoutInflater inflater) {
		return inflater.inflate(R.layout.group_gridview_fgt, null);
	}
	
	/**
	 * Clamps count to five groups, hides every group from index count onward, and returns the
	 * clamped count. A count of 3 hides the groups at indices 3 and 4 and returns 3; a count of 7
	 * hides none and returns 5.
	 */
	public static int hideGroupsFrom(View view, int count) {
		if (count > CategoryViews.gridViewIds.length) {
			count = CategoryViews.gridViewIds.length;
		}
		
		for (int i = count; i < CategoryViews.gridViewIds.length; i++) {
			view.findViewById(CategoryViews.groupIds[i]).setVisibility(View.GONE);
		}
		
		return count;
	}
	
	/**
	 * index must lie within 0 to 4, as in the other finders, or the array lookup throws.
	 */
	public static View findTitleContainer(View view, int index) {
		
		return view.findViewById(titleContainerIds[index]);
	}
	
	public static TextView findTitleView(View view, int index) {

		return (TextView) view.findViewById(titleIds[index]);
	}

	public static TextView findSubtitleView(View view, int index) {

		return (TextView) view.findViewById(subtitleIds[index]);
	}
	
	public static GridView findGridView(View view, int index) {

		return (GridView) view.findViewById(gridViewIds[index]);
	}
}
