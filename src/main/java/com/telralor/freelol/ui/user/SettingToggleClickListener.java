package com.telralor.freelol.ui.user;

import android.view.View;
import android.widget.CheckBox;

import com.telralor.freelol.GameApp;

/**
 * The new sound state comes from the stored value rather than the checkbox, then is written back.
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
        boolean bSoundEffect = GameApp.getRoleManager(fragment.getActivity()).isSoundEffectOn();
        bSoundEffect = bSoundEffect ? false : true;      // 切换值
        if (bSoundEffect) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        GameApp.getRoleManager(this.fragment.getActivity()).setSoundEffectOn(bSoundEffect);
    }
}
