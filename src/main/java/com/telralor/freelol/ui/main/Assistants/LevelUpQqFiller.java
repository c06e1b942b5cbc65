/*
 * Progress listener that pre-fills MyLevelUpFrag's QQ input when a request starts. It uses the
 * ready game account's "qq" value, but only if that value is non-empty and the input is still
 * empty. The finish callback does nothing.
 */
package com.telralor.freelol.ui.main.Assistants;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.network.ProgressListener;

class LevelUpQqFiller implements ProgressListener {
    final MyLevelUpFrag fragment;

    LevelUpQqFiller(MyLevelUpFrag source) {
        this.fragment = source;
    }

    @Override
    public boolean isListening() {
        return fragment.isViewAlive();
    }

    @Override
    public void onStart(boolean isSuccess) {
        String accountQQ = GameApp.getDeviceManager(null).getGameIfReady().getValue("qq");
        String inputQQ = fragment.qqInput.getText().toString();
        // The empty-input check keeps text the user already typed from being overwritten.
        if (accountQQ != null && accountQQ.length() > 0 && inputQQ.length() == 0) {
            fragment.qqInput.setText(accountQQ);
        }
    }

    @Override
    public void onFinish(boolean isSuccess, String data) {
    }
}
