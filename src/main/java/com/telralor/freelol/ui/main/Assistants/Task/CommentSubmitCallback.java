package com.telralor.freelol.ui.main.Assistants.Task;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ToastUtil;

import org.json.JSONObject;

/**
 * The commit_task answer of the app-store review task: the server's message is shown; on success
 * the task list reloads and the screen goes back to it.
 */
class CommentSubmitCallback implements ResultListener {
    final LolTaskAppStoreCommentFrag fragment;

    CommentSubmitCallback(LolTaskAppStoreCommentFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isListening() {
        return fragment.isViewAlive();
    }

    @Override
    public void onResult(Object source, String info, boolean success) {
        // A failed request shows nothing and stays on this screen.
        if (!success) {
            return;
        }
        // The server's message is shown whatever the status, before the status is checked.
        ToastUtil.showToast(fragment.getActivity(), AppUtils.parseMessage((JSONObject) null, info, ""));
        if (AppUtils.parseStatusOk((JSONObject) null, info)) {
            // This is null when the screen was opened without a list to refresh.
            if (fragment.taskListFragment != null) {
                fragment.taskListFragment.reload();
            }
            // Leaves the screen only on an OK status, so after an error the form stays filled in.
            fragment.getActivity().onBackPressed();
        }
    }
}
