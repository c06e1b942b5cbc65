/*
 * Receives the player order detail response. On success it parses the items and only then
 * refreshes the list, so the list redraws with the new data; an error only hides loading.
 */
package com.telralor.freelol.ui.user.player;

import com.telralor.freelol.net.ApiClient;

class PlayerDetailCallback implements ApiClient.StringCallback {
    final PlayerDDDetailFragment fragment;
    PlayerDetailCallback(PlayerDDDetailFragment fgt) {
        fragment = fgt;
    }
    @Override
    public void onSuccess(String content) {
        if (fragment.hideLoading()) {
            fragment.parseItems(content);
            fragment.refreshList();
        }
    }

    @Override
    public void onError(int statusCode, String errmsg) {
        fragment.hideLoading();
    }
}
