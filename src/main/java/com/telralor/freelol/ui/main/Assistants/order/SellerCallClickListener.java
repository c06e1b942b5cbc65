/*
 * Button handler that places a call through AppUtils.dial using the context captured when the
 * seller info was bound.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.content.Context;
import android.view.View;

import com.telralor.freelol.util.AppUtils;

final class SellerCallClickListener implements View.OnClickListener
{
	@Override
	public void onClick(View v)
	{
		AppUtils.dial(context, "");
	}

	final Context context;
	SellerCallClickListener(Context ctx)
	{
		this.context = ctx;
	}
}
