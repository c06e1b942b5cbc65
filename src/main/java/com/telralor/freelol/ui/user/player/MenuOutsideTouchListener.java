/*
 * Closes the popup when a touch is released above the pop_layout view, so the strip of content
 * above the list acts as outside the menu.
 */
package com.telralor.freelol.ui.user.player;

import android.view.MotionEvent;
import android.view.View;

import com.telralor.freelol.R;

class MenuOutsideTouchListener implements View.OnTouchListener {
    final OrderPopupMenu popup;

    MenuOutsideTouchListener(OrderPopupMenu popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int height = popup.contentView.findViewById(R.id.pop_layout).getTop();
        int y = (int) event.getY();
        // Only ACTION_UP is acted on. Example: pop_layout top at 120, a release at y 80 dismisses
        // and one at y 200 does not. True is returned for every event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                popup.dismiss();
            }
        }
        return true;
    }
}
