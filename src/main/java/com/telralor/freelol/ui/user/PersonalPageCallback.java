/*
 * Receives the user-info response for the personal page and listens only while the fragment is
 * active. It parses the message only once the result is marked finished, so unfinished results are
 * ignored.
 */
package com.telralor.freelol.ui.user;

import com.telralor.freelol.network.ResultListener;

class PersonalPageCallback implements ResultListener {
    final PersonalPageFragment fragment;

    PersonalPageCallback(PersonalPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isListening() {
        return this.fragment.isActive();
    }

    @Override
    public void onResult(Object from, String message, boolean finished) {
        if (finished) {
            this.fragment.parseUserInfo(message);
        }

    }
}
