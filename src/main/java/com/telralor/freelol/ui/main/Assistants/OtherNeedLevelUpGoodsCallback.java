/*
 * Receives the result of a level-up detail request for the detail fragment, clearing the loading
 * indicator first. On failure the message is shown as a toast. On success the first item of the
 * request becomes the fragment's product and the views are redrawn.
 */
package com.telralor.freelol.ui.main.Assistants;

import com.telralor.freelol.data.sale.GoodsListObserver;
import com.telralor.freelol.d.assistant.LevelUpDetailRequest;
import com.telralor.freelol.d.assistant.Product;
import com.telralor.game.chongnengbase.ToastUtil;

class OtherNeedLevelUpGoodsCallback implements GoodsListObserver {
	final OtherNeedLevelUpGoodsDetailFrag fragment;
	final LevelUpDetailRequest goodsInfo;

	OtherNeedLevelUpGoodsCallback(OtherNeedLevelUpGoodsDetailFrag fragment, LevelUpDetailRequest goodsInfo) {
		this.fragment = fragment;
		this.goodsInfo = goodsInfo;
	}

	@Override
	public boolean isViewAlive() {
		return fragment.isViewAlive();
	}

	@Override
	public void onResult(Object sender, boolean isOk, String msg) {
		fragment.showLoading(false, false);

		if (!isOk) {
			if (msg.length() <= 0) {
				msg = "";
			}

			ToastUtil.showToast(fragment.getActivity(), msg);
		} else {
			// Unlike the sell-side detail callback, the first item must be a Product.BuyProduct,
			// or the cast throws.
			fragment.product = (Product.BuyProduct) goodsInfo.getItem(0);
			fragment.refreshViews();
		}

	}
}
