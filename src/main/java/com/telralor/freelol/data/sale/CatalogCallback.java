/*
 * Forwards each HTTP result, whether or not it succeeded, to the owning ItemCatalog's onLoaded
 * with the success flag and body, and always reports itself as listening.
 */
package com.telralor.freelol.data.sale;

import com.telralor.freelol.network.ResultListener;

class CatalogCallback implements ResultListener {
	final ItemCatalog catalog;
	
	CatalogCallback(ItemCatalog catalog) {
		this.catalog = catalog;
	}

	@Override
	public boolean isListening() {
		return true;
	}

	@Override
	public void onResult(Object tag, String result, boolean success) {
		this.catalog.onLoaded(success, result);
	}

}
