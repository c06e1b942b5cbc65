/*
 * Routes the user-info update response to UserProfile.handleKeyResult while the profile is ready.
 */
package com.telralor.freelol.network.user;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;

import org.json.JSONObject;

class UserUpdateHandler implements ResultListener {
    final UserProfile profile ;

    UserUpdateHandler(UserProfile profile) {
        this.profile = profile;
    }

    @Override
    public boolean isListening() {
        return profile.isReady();
    }

    @Override
    public void onResult(Object obj, String content, boolean error) {
        // The transport flag is replaced by the body's status check, so handleKeyResult gets true
        // only for an ok body.
        error = AppUtils.parseStatusOk((JSONObject)null, content);
        profile.handleKeyResult(content, error);
    }
}
