/*
 * Relays notice events to the loader's view while it is set and attached. Each onNotice becomes
 * onItemSelected with the type and id, and onFinished becomes onReset.
 */
package com.telralor.freelol.gamedata;

import com.telralor.freelol.config.NoticeManager;

class ProgressForwarder implements NoticeManager.NoticeListener {

    final GameDataLoader owner;

    ProgressForwarder(final GameDataLoader loader) {
        owner = loader;
    }

    @Override public void onNotice(String type, String newId) {
        if (null != owner.listener && owner.listener.isAttached()) {
            owner.listener.onItemSelected(type, newId);
        }
    }

    @Override public void onFinished() {
        if (null != owner.listener && owner.listener.isAttached()) {
            owner.listener.onReset();
        }
    }
}
