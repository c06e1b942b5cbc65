/*
 * Forwards each click to the publish-success fragment's handleClick, passing the clicked view so
 * the fragment can act on it.
 */
package com.telralor.freelol.ui.user.seller.sellgoods;

import android.view.View;

class PublishSuccessClickListener implements View.OnClickListener {

	final PublishSuccessFragment fragment;

	PublishSuccessClickListener(PublishSuccessFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.handleClick(view);
	}
}
