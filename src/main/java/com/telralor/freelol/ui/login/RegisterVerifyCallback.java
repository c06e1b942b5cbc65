/*
 * Receives the registration prize lookup for RegisterFragment. It reports the fragment's view
 * liveness to the manager and opens the success page whatever isValid says.
 */
package com.telralor.freelol.ui.login;

import com.telralor.freelol.prize.luckydraw.LuckyDrawManager;

class RegisterVerifyCallback implements LuckyDrawManager.ResultCallback {
    final RegisterFragment fragment;

    RegisterVerifyCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        return fragment.isViewAlive();
    }

    @Override
    public void onResult(boolean isValid) {
        fragment.openSuccessPage();
    }
}
