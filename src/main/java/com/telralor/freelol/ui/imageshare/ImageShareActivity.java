/*
 * Activity that hosts PreviewImageFgt under the title-bar base class; EXTRA_ORDER_NO names the
 * intent extra the fragment reads to select snapshots whose path contains the order number.
 */
package com.telralor.freelol.ui.imageshare;

import android.support.v4.app.Fragment;

import com.telralor.freelol.roots.TitlebarActivityRoot;

import org.apache.log4j.Logger;

public class ImageShareActivity extends TitlebarActivityRoot {
	private static final Logger LOG = Logger.getLogger(ImageShareActivity.class);

	public ImageShareActivity(){
		super(LOG);
	}

	public static final String EXTRA_ORDER_NO = "orederno";

	@Override
	protected Fragment createFragment() {
		getIntent();
		PreviewImageFgt fragment = new PreviewImageFgt();
		return fragment;
	}

}
