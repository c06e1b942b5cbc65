/*
 * Handles the users reply. It clears loading, then refreshes the list only when the request
 * succeeded and parseOrderInfo accepts the body. A failed request or a rejected body shows a toast
 * and leaves the list as it was.
 */
package com.telralor.freelol.ui.main.Assistants;

import com.telralor.freelol.network.ResultListener;
import com.telralor.game.chongnengbase.ToastUtil;

class UsersRequestCallback implements ResultListener {
    final AssistantMeUsersFragment fragment;

    UsersRequestCallback(AssistantMeUsersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isListening() {
        // Tied to the lifetime of the fragment's view, because onResult uses the fragment and its
        // activity.
        return fragment.isViewAlive();
    }

    @Override
    public void onResult(Object userData, String responseText, boolean success) {
        fragment.showLoading(false, false);
        if (!success) {
            ToastUtil.showToast(fragment.getActivity(), "");
            return;
        }
        if (fragment.parseOrderInfo(responseText)) {
            fragment.refreshInfoList();
        } else {
            ToastUtil.showToast(fragment.getActivity(), "");
        }
    }
}
