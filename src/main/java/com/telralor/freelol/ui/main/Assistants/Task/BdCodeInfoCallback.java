package com.telralor.freelol.ui.main.Assistants.Task;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The get_bd_code_info answer: the user's promotion code and how many users registered with it.
 * A failed request or status shows the "data error" text (an empty code).
 */
class BdCodeInfoCallback implements ResultListener {
    final LolTaskBDCodeFragment fragment;

    BdCodeInfoCallback(LolTaskBDCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isListening() {
        // Answers that arrive after this screen's view is gone are dropped.
        return fragment.isViewAlive();
    }

    @Override
    public void onResult(Object source, String info, boolean success) {
        // Loading ends on every answer, including a failed one.
        fragment.showLoading(false, false);
        // These defaults stand for a failed request, unparseable JSON or a non-OK status: an empty
        // code and zero users.
        String code = "";
        int userNum = 0;
        if (success) {
            try {
                JSONObject json = new JSONObject(info);
                if (AppUtils.parseStatusOk(json, info)) {
                    code = JsonUtil.getString(json, "bd_code", "");
                    userNum = JsonUtil.getInt(json, "user_num", 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached on every path, so the screen always leaves its loading state.
        fragment.showBdCode(code, userNum);
    }
}
