/*
 * Reports an account update outcome as a toast. Status 1 shows a fixed message, and any other
 * status shows the server's msg text.
 */
package com.telralor.freelol.ui.user.player;

import com.telralor.freelol.net.ApiClient;
import com.telralor.game.chongnengbase.ToastUtil;

class UpdateAccountResultCallback implements ApiClient.ResultCallback
{
	final GameAccidDetailFgt fragment;

	UpdateAccountResultCallback(GameAccidDetailFgt fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onError(int status, String msg)
	{
		if (status != 1)
		{
			// String concatenation turns a null msg into the text null rather than throwing.
			ToastUtil.showToast(fragment.getActivity(), "" + msg);
		}
		else
		{
			ToastUtil.showToast(fragment.getActivity(), "\u66f4\u65b0\u6e38\u620f\u8d26\u53f7\u6210\u529f");
		}
	}

}
