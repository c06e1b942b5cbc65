/*
 * Handles the HTTP reply for loading seller orders into the player order list: the body is parsed
 * and the error display refreshed only when hideLoading returns true, while an error just hides
 * the loading indicator.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.net.ApiClient;

class PlayerOrderLoadCallback implements ApiClient.StringCallback
{
    @Override
    public void onSuccess(String result) {
        if (fragment.hideLoading())
        {
        	fragment.parseSellerOrders(result);
        	fragment.updateErrorInfo();
        }
    }

    @Override
    public void onError(int errorNo, String strMsg) {
    	fragment.hideLoading();
    }

    final LolPlayerOrderListFgt fragment;
    PlayerOrderLoadCallback(LolPlayerOrderListFgt fragment)
    {
    	this.fragment = fragment;
    }
}
