/*
 * Runs when the logout dialog of PersonalInfoManageFgt is confirmed: it posts a logout form
 * request with a LogoutResponseListener, then, without waiting for the reply, clears the login in
 * SettingsManager and the RoleManager cache, and finishes the host activity with result code 5651.
 * Cancelling does nothing.
 */
package com.telralor.freelol.ui.user;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.ui.common.ConfirmDialog.ConfirmCallback;

class LogoutConfirmListener implements ConfirmCallback {
    final PersonalInfoManageFgt fragment;

    LogoutConfirmListener(final PersonalInfoManageFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        String url = ApiClient.apiHttpsBase + "/mall/index.php/user/logout";
        GameApp.getDataManager(this.fragment.getActivity()).postForm(url, null, true, new LogoutResponseListener(this));

        GameApp.getSettingsManager(fragment.getActivity()).forceLogout();
        GameApp.getRoleManager(fragment.getActivity()).clearCache();

        this.fragment.getActivity().setResult(5651);
        this.fragment.getActivity().finish();
    }

    @Override
    public void onCancel() {
    }
}
