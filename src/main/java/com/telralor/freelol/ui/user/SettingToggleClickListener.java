package com.telralor.freelol.ui.user;

import android.view.View;
import android.widget.CheckBox;

import com.telralor.freelol.GameApp;

/**
 * The new auto-login state comes from the stored value rather than the checkbox, then is written back.
 */
class SettingToggleClickListener implements View.OnClickListener {
    final PersonalInfoManageFgt fragment;
    final CheckBox checkBox;
    
    SettingToggleClickListener(final PersonalInfoManageFgt fragment, final CheckBox checkBox) {
        this.fragment = fragment;
        this.checkBox = checkBox;
    }
    
    @Override
    public void onClick(View v) {
        boolean bAutoLogin = GameApp.getRoleManager(fragment.getActivity()).isAutoLogin();
        bAutoLogin = bAutoLogin ? false : true;      // 切换值
        if (bAutoLogin) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        GameApp.getRoleManager(this.fragment.getActivity()).setAutoLogin(bAutoLogin);
    }
}
