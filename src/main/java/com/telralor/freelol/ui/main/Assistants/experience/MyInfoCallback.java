/*
 * Receives the reply to loadMyExperience and hides loading. On success it parses the reply into
 * the fragment's experienceInfo, and it always calls fillMyExperienceInfo. On failure the previous
 * experienceInfo is kept, so the screen redraws from earlier data or as having no entry.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import com.telralor.freelol.network.ResultListener;

import org.json.JSONObject;

final class MyInfoCallback implements ResultListener {
    final MyExperienceFgt fragment;

    MyInfoCallback(MyExperienceFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isListening() {
        return fragment.isViewAlive();
    }

    @Override
    public void onResult(Object result, String msg, boolean success) {
        fragment.showLoading(false, false);
        if (success) {
            fragment.parseInfo((JSONObject)null, msg);
        }
        fragment.fillMyExperienceInfo();
    }
}
