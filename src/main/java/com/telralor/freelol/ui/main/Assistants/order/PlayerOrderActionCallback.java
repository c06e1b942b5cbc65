/*
 * Receives the reply to an order action in the player order list: it reports itself as listening
 * only while the fragment's view is alive, clears the loading indicator, then hands the raw JSON
 * to the fragment and refreshes its error display.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.network.ResultListener;

class PlayerOrderActionCallback implements ResultListener
{
	@Override
	public boolean isListening()
	{
		return fragment.isViewAlive();
	}

    @Override
	public void onResult(Object headers, String jsonResult, boolean success) {
    	fragment.showLoading(false, false);

    	fragment.handleOrderActionResult(jsonResult);
    	fragment.updateErrorInfo();
    }

    final LolPlayerOrderListFgt fragment;
    PlayerOrderActionCallback(LolPlayerOrderListFgt fragment)
    {
    	this.fragment = fragment;
    }
}
