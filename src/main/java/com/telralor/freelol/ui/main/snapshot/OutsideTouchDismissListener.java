/*
 * Dismisses the popup it was built for when a touch lands outside its window, and passes every
 * other touch on unchanged.
 */
package com.telralor.freelol.ui.main.snapshot;

import android.view.MotionEvent;
import android.view.View;

/**
 * Description: 点击窗口外部时关闭弹窗
 *
 */
class OutsideTouchDismissListener implements View.OnTouchListener {
    final BasePopupWindow popup;

    OutsideTouchDismissListener(BasePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.dismiss();
            // Returning true consumes the outside event.
            return true;
        }

        return false;
    }
}
