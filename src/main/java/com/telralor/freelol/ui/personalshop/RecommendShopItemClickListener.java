/*
 * Connects a grid of recommended shops to RecommendShopFragment: a tap reads the tapped cell's tag
 * from the GridAdapter as PersonalShopInfo and passes it to the fragment's static showShop helper.
 */
package com.telralor.freelol.ui.personalshop;

import android.view.View;
import android.widget.AdapterView;

import com.telralor.freelol.network.seller.PersonalShopInfo;
import com.telralor.freelol.ui.grid.GridAdapter;

/** 推荐店铺item点击事件监听器 */
class RecommendShopItemClickListener implements AdapterView.OnItemClickListener {

	final RecommendShopFragment fragment;

	final GridAdapter adapter;

	RecommendShopItemClickListener(RecommendShopFragment fragment, GridAdapter adapter) {
		this.fragment = fragment;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The cell tag must hold a PersonalShopInfo, or this cast throws.
		PersonalShopInfo info = (PersonalShopInfo) adapter.getItemAt(position)
				.getTag();
		RecommendShopFragment.showShop(fragment, info);

	}

}
