/*
 * Carries an HttpRequest result back to a GiftListCallback and leaves the JSON parsing to
 * CreditGiftManager.parseGifts.
 */
package com.telralor.freelol.d.assistant;

import java.util.ArrayList;

import com.telralor.freelol.network.ResultListener;

class CreditGiftResponseHandler implements ResultListener {
    final CreditGiftManager.GiftListCallback callback;
    final CreditGiftManager manager;

    CreditGiftResponseHandler(CreditGiftManager manager,
            CreditGiftManager.GiftListCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public boolean isListening() {
        // Listening while the callback reports itself active.
        return this.callback.isActive();
    }

    /**
     * A transport failure skips parsing and reports false with a null list. Otherwise a fresh list
     * is filled and handed on only if parseGifts succeeded, so the callback never sees a partly
     * filled list.
     */
    @Override
    public void onResult(Object tag, String jsonData, boolean success) {
        if (!success) {
            this.callback.onResult(false, null);
            return;
        }

        ArrayList<CreditGiftManager.CreditGift> list = new ArrayList<CreditGiftManager.CreditGift>();
        boolean ok = this.manager.parseGifts(jsonData, list);
        this.callback.onResult(ok, ok ? list : null);
    }
}
