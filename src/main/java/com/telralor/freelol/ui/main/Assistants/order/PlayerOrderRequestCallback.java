/*
 * Handles the reply to a player order request in two stages: a transport-level success is narrowed
 * by checking the JSON status, then success shows a toast, empties every tab and reloads the
 * visible one, while failure clears the loading indicator and shows the server's message.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ToastUtil;

import org.json.JSONObject;

class PlayerOrderRequestCallback implements ResultListener
{
	@Override
	public boolean isListening()
	{
		return fragment.isViewAlive();
	}

    @Override
	public void onResult(Object headers, String jsonResult, boolean result) {
    	if (result == true)
    	{
    		JSONObject obj = null;
    		// A successful transfer can still end up false here if the body's status is not OK,
    		// which sends control to the failure branch.
    		result = AppUtils.parseStatusOk(obj, jsonResult);
    	}

    	if (result)
    	{
    		String msg = "";
    		ToastUtil.showToast(fragment.getActivity(), msg);
    		fragment.clearAllTabs();
    		fragment.refreshCurrentTab();
    	}
    	else
    	{
    		fragment.showLoading(false, false);

    		JSONObject obj = null;
    		String msg = "";
    		msg = AppUtils.parseMessage(obj, jsonResult, msg);
    		ToastUtil.showToast(fragment.getActivity(), msg);
    	}
    }

    final LolPlayerOrderListFgt fragment;
    PlayerOrderRequestCallback(LolPlayerOrderListFgt fragment)
    {
    	this.fragment = fragment;
    }
}
