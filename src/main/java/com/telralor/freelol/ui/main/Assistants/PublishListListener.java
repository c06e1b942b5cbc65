/*
 * Forwards the own-products response to PublishHelpOtherList.onMyProductsLoaded. isListening
 * always returns true, so this listener never asks for the result to be dropped, and the deferred
 * list load always gets its trigger.
 */
package com.telralor.freelol.ui.main.Assistants;

import com.telralor.freelol.network.ResultListener;

class PublishListListener implements ResultListener {
    final PublishHelpOtherList list;

    PublishListListener(PublishHelpOtherList source) {
        this.list = source;
    }

    @Override
    public boolean isListening() {
        return true;
    }

    @Override
    public void onResult(Object request, String data, boolean success) {
        list.onMyProductsLoaded(success, data);
    }
}
