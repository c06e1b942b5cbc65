/*
 * Routes the key-info update response to UserProfile.handleKeyResult, listening only while the
 * profile's current listener reports that it is listening.
 */
package com.telralor.freelol.network.user;

import com.telralor.freelol.network.ResultListener;

class UserKeyUpdateHandler implements ResultListener {
    final UserProfile profile ;

    UserKeyUpdateHandler(UserProfile profile) {
        this.profile = profile;
    }

    @Override
    public boolean isListening() {
        return profile.isReady();
    }

    @Override
    public void onResult(Object obj, String content, boolean error) {
        profile.handleKeyResult(content, error);
    }
}
