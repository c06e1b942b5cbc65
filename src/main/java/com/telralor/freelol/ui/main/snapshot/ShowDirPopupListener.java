/*
 * Shows the directory popup below the bottom bar with its animation style and dims the host window
 * behind it; RestoreWindowAlphaListener undoes the dimming when the popup is dismissed.
 */
package com.telralor.freelol.ui.main.snapshot;

import android.view.View;
import android.view.WindowManager;

import com.telralor.freelol.R;

/**
 * 点击后显示图片文件夹弹出列表的监听器
 */
class ShowDirPopupListener implements View.OnClickListener {
    final PictureSelectFragment fragment;

    ShowDirPopupListener(PictureSelectFragment pictureSelectFragment) {
        fragment = pictureSelectFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dirPopup.setAnimationStyle(R.style.anim_popup_dir);
        // Requires dirPopup to exist, and ImageScanHandler creates it through initDirPopup once
        // the scan ends.
        fragment.dirPopup.showAsDropDown(fragment.bottomBar, 0, 0);

        //设置PopupWindow背景变暗
        WindowManager.LayoutParams lp = fragment.getActivity().getWindow().getAttributes();
        // 0.3 leaves the host window at 30 percent opacity while the popup is open.
        lp.alpha = .3f;
        fragment.getActivity().getWindow().setAttributes(lp);
    }
}
