/*
 * Reveals the red packet: hides the open button, shows the money layout, then posts the popup's
 * dismissTask to run after dismissDelayMs.
 */
package com.telralor.freelol.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telralor.freelol.R;

/**
 * Shows the red packet amount and schedules the popup to close.
 */
class OpenRedPacketClickListener implements View.OnClickListener { final RedPacketPopup popup; final Button button;

    OpenRedPacketClickListener(RedPacketPopup p, Button b) {
        this.popup = p; this.button = b;
    }

    @Override public void onClick(View v) {
        this.button.setVisibility(View.GONE);
        ((LinearLayout) popup.rootView.findViewById(R.id.red_money_ll)).setVisibility(View.VISIBLE);
        // Uses the popup's own handler, so the dismissal runs on the thread that built the popup.
        popup.handler.postDelayed(popup.dismissTask, (long) popup.dismissDelayMs);
    }
}
