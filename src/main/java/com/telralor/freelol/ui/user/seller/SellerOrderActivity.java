/*
 * Hosts the seller order list. The title-bar activity base asks `createFragment` for its content,
 * and it returns a `SellerOrderListFgt` opened at the tab given by the "pagetype" intent extra.
 */
package com.telralor.freelol.ui.user.seller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telralor.freelol.roots.TitlebarActivityRoot;

import org.apache.log4j.Logger;

public class SellerOrderActivity extends TitlebarActivityRoot {
	private final static Logger LOG = Logger.getLogger(SellerOrderActivity.class);
	
	public SellerOrderActivity() {
		super(LOG);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected Fragment createFragment() {
		// Tab 1 is used when there is no intent or it lacks the extra.
		int pageType = 1;
		Intent intent = getIntent();
		if(intent != null) {
			pageType = intent.getIntExtra("pagetype", 1);
		}
		SellerOrderListFgt fragment = new SellerOrderListFgt();
		fragment.setCurrentTab(pageType);
		return fragment;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
