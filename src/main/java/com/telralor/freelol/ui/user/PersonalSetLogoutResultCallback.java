/*
 * Finishes logout whatever the server answers, ignoring the code and message. It forces the
 * logout, clears the device cache and then restarts the process, so the restart comes last.
 */
package com.telralor.freelol.ui.user;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.net.ApiClient;

class PersonalSetLogoutResultCallback implements ApiClient.ResultCallback {
    final PersonalSetLogoutConfirmListener parent;

    PersonalSetLogoutResultCallback(PersonalSetLogoutConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void onError(int code, String message) {
        GameApp.getSettingsManager(this.parent.fragment.getActivity()).forceLogout();
        GameApp.getDeviceManager(this.parent.fragment.getActivity()).clearCache();
        GameApp.restartProcess(this.parent.fragment.getActivity());
    }
}
