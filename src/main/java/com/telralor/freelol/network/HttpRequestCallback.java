/*
 * Adapts ApiClient string callbacks to HttpRequest.notifyResult, turning success into true with
 * the response data and errors into false with the message.
 */
package com.telralor.freelol.network;

import com.telralor.freelol.net.ApiClient;

class HttpRequestCallback implements ApiClient.StringCallback
{
	final HttpRequest owner;
	
	HttpRequestCallback(final HttpRequest master)
	{
		this.owner = master;
	}
	
	@Override
	public void onSuccess(String data   )
	{
		owner.notifyResult(true, data);
	}
	
	@Override
	public void onError(int error_code, String error_msg)
	{
		// An error with code 1 is not passed on, so the listener gets no result for it.
		if ( error_code != 1 )
		{
			owner.notifyResult(false, error_msg);
		}
	}
	
}
