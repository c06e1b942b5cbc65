/*
 * Receives the string reply of an ApiClient call for the detail fragment. On success it either
 * reloads the fragment or only clears its loading indicator, depending on the flag given at
 * construction.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.net.ApiClient;

class OrderDetailCommentCallback implements ApiClient.StringCallback {
    final LolPlayerOrderDetailFgt lolPlayerOrderDetailFgt;
    /**
     * When false, a success triggers a full refresh; when true, only the loading indicator is
     * cleared.
     */
    final boolean flag;
    OrderDetailCommentCallback(LolPlayerOrderDetailFgt f, boolean useSameFlag) {
        lolPlayerOrderDetailFgt = f; flag = useSameFlag;
    }
    @Override public void onSuccess(String s) {
        // Successes that arrive after the view is gone are dropped; onError has no such check and
        // always hides loading.
        if (!lolPlayerOrderDetailFgt.isViewAlive()) return;
        lolPlayerOrderDetailFgt.logLifecycle(s);
        if (!flag) lolPlayerOrderDetailFgt.refresh();
        else lolPlayerOrderDetailFgt.showLoading(false, false);
    }
    @Override public void onError(int code, String msg) { lolPlayerOrderDetailFgt.hideLoading(); }
}
