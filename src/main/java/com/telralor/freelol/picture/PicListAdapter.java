/*
 * Bridges the HTTP layer to PicList.PicListener: it stays subscribed only while that listener is
 * active, and it parses the response only on success, passing null otherwise.
 */
package com.telralor.freelol.picture;

import com.telralor.freelol.network.ResultListener;

final class PicListAdapter implements ResultListener {
    final PicList.PicListener listener;
    
    PicListAdapter(PicList.PicListener lst) {
        listener = lst;
    }
    
    @Override
    public boolean isListening() {
        return listener.isActive();
    }

    @Override
    public void onResult(Object data, String message, boolean success) {
        PicList pics = null;
        if (success) {
            pics = PicList.parse(message);
        }
        // The listener always receives an empty message, because the server text has already been
        // consumed by parse.
        listener.onPicsLoaded(pics, success, "");
    }
    
}
