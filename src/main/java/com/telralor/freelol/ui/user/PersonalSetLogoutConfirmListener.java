/*
 * Runs the logout when its scheduled task fires. It cancels that task by its id, then posts a form
 * to the logout endpoint and hands the reply to the logout result callback.
 */
package com.telralor.freelol.ui.user;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.util.TaskScheduler;

class PersonalSetLogoutConfirmListener implements TaskScheduler.TaskListener {
    final PersonalSetFgt fragment;

    PersonalSetLogoutConfirmListener(PersonalSetFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTask(int taskId) {
        this.fragment.restartTimer.cancelTask(taskId);
        String url = ApiClient.apiHttpsBase + "/mall/index.php/user/logout";
        // The form data is null, and the callback keeps this listener so it can reach the
        // fragment's activity.
        GameApp.getDataManager(this.fragment.getActivity()).postForm(url, null, true, new PersonalSetLogoutResultCallback(this));
    }
}
