/*
 * When the directory popup closes, sets the host window's alpha back to fully opaque, undoing the
 * dimming that ShowDirPopupListener applies.
 */
package com.telralor.freelol.ui.main.snapshot;

import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 关闭图片文件夹弹出列表时，背景变亮
 */
class RestoreWindowAlphaListener implements PopupWindow.OnDismissListener {
    final PictureSelectFragment fragment;

    RestoreWindowAlphaListener(PictureSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams lp = fragment.getActivity().getWindow().getAttributes();
        // The change to the attributes takes effect only when they are written back with
        // setAttributes.
        lp.alpha = 1.0f;
        fragment.getActivity().getWindow().setAttributes(lp);
    }
}
