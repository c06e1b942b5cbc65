/*
 * Receives the result of a product detail request for the goods detail fragment, clearing the
 * loading indicator before anything else. On failure the message is shown as a toast. On success
 * the first item of the request becomes the fragment's product and the detail is redrawn.
 */
package com.telralor.freelol.ui.main.Assistants;

import com.telralor.freelol.data.sale.GoodsListObserver;
import com.telralor.freelol.d.assistant.Product;
import com.telralor.freelol.d.assistant.ProductDetailRequest;
import com.telralor.game.chongnengbase.ToastUtil;

class AssistantGoodsDetailCallback implements GoodsListObserver {
	final AssistantGoodsDetailFrag fragment;
	final ProductDetailRequest orderInfo;

	AssistantGoodsDetailCallback(AssistantGoodsDetailFrag fragment, ProductDetailRequest o) {
		this.fragment = fragment;
		this.orderInfo = o;
	}

	@Override
	public boolean isViewAlive() {
		return this.fragment.isViewAlive();
	}

	@Override
	public void onResult(Object sender, boolean isOk, String msg) {
		this.fragment.showLoading(false, false);

		if (!isOk) {
			if (msg.length() <= 0) {
				msg = "";
			}

			ToastUtil.showToast(fragment.getActivity(), msg);
		} else {
			// The cast throws if the first item is not a Product.SellProduct.
			this.fragment.product = (Product.SellProduct) this.orderInfo.getItem(0);
			this.fragment.refreshDetail();
		}
	}
}
