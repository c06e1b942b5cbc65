/*
 * Bridges an HTTP result to a DuanweiCostInfo.ResultCallback. The response body is parsed into the
 * cost info only when the request succeeded, and the callback receives the combined outcome.
 * Whether the result is still wanted is decided by the callback's canProceed().
 */
package com.telralor.freelol.ui.main.Assistants;

import com.telralor.freelol.network.ResultListener;

class CostInfoCallbackAdapter implements ResultListener {
    final DuanweiCostInfo costInfo;
    final DuanweiCostInfo.ResultCallback callback;

    CostInfoCallbackAdapter(DuanweiCostInfo source, DuanweiCostInfo.ResultCallback callback) {
        this.costInfo = source;
        this.callback = callback;
    }

    @Override
    public boolean isListening() {
        return callback.canProceed();
    }

    @Override
    public void onResult(Object request, String data, boolean success) {
        // A failed request yields false without parsing. A successful one yields whatever
        // parseItems returns.
        boolean result = success ? costInfo.parseItems(data) : success;
        callback.onResult(result);
    }
}
