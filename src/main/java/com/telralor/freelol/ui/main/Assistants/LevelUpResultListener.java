/*
 * Receives the detail response for MyLevelUpFrag while its view is alive. It hides the loading
 * indicator every time and passes the body to parseDetail only on success, so a failure leaves the
 * shown fields as they were.
 */
package com.telralor.freelol.ui.main.Assistants;

import com.telralor.freelol.network.ResultListener;

class LevelUpResultListener implements ResultListener {
    final MyLevelUpFrag fragment;

    LevelUpResultListener(MyLevelUpFrag source) {
        this.fragment = source;
    }

    @Override
    public boolean isListening() {
        return fragment.isViewAlive();
    }

    @Override
    public void onResult(Object request, String data, boolean success) {
        fragment.showLoading(false, false);
        if (success) {
            fragment.parseDetail(data);
        }
    }
}
