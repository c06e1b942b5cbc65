/*
 * Receives the game data load result for a GameDataLoader and stores it in enabled. On success it
 * starts requestData; on failure it tells an attached view that it is disabled.
 */
package com.telralor.freelol.gamedata;

import com.telralor.freelol.config.GameDataManager;

class LoaderCallback implements GameDataManager.DataUpdateListener {

    final GameDataLoader owner;

    LoaderCallback(final GameDataLoader loader) {
        owner = loader;
    }

    @Override public boolean isActive() {
        return true;
    }

    @Override public void onDataLoaded(String name, boolean isOK) {
        owner.enabled = isOK;

        if (isOK) {
            owner.requestData();
        } else {
            if (null != owner.listener && owner.listener.isAttached()) {
                owner.listener.onEnabledChanged(false);
            }
        }
    }
}
