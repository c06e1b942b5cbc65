/*
 * A BaseRequest that holds no data: every override does nothing or returns zero, false or null, so
 * it reports no items, builds no URL, sends no parameters and treats any response as not parsed.
 */
package com.telralor.freelol.data.sale;

import java.util.List;

import org.apache.http.NameValuePair;

public class EmptyCatalog extends BaseRequest {
	
	public void setCategory(String name) {	
	}

	@Override
	protected void clearItems() {	
	}

	@Override
	public boolean parseResponse(String content) {	
		return false;
	}

	@Override
	protected String buildUrl() {	
		return null;
	}

	@Override
	protected List<NameValuePair> getParams() {	
		return null;
	}

	@Override
	protected int getMethod() {	
		return 0;
	}

	@Override
	protected boolean needsLogin() {	
		return false;
	}

	@Override
	public int getCount() {	
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}
}
