/*
 * Handles the network reply for a MyExperienceFgt request. It hides the loading indicator and
 * parses the reply as JSON. On an OK status it feeds the JSON to parseInfo and then
 * fillMyExperienceInfo. A success shows the parsed message as a toast, and any other case goes to
 * the fragment's showResultMessage. isListening ties this callback's interest to whether the
 * fragment's view is still alive.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ExperienceCallback implements ResultListener {

    final MyExperienceFgt fragment;

    ExperienceCallback(MyExperienceFgt fgt) {
        this.fragment = fgt;
    }

    @Override
    public boolean isListening() {
        return fragment.isViewAlive();
    }

    @Override
    public void onResult(Object custom, String result, boolean netSuccess) {
        fragment.showLoading(false, false);
        // json stays null when the request failed or the body is not valid JSON, so parseMessage
        // and showResultMessage may receive null next to the raw result string.
        JSONObject json = null;
        // a successful network response shows the message toast even if the status check fails
        boolean success = netSuccess;

        if (netSuccess) {
            try {
                json = new JSONObject(result);

                if (AppUtils.parseStatusOk(json, result)) {
                    fragment.parseInfo(json, result);
                    fragment.fillMyExperienceInfo();

                    success = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (success) {
            String message = AppUtils.parseMessage(json, result, "");
            ToastUtil.showToast(fragment.getActivity(), message);
        } else {
            fragment.showResultMessage(json, result);
        }
    }
}
