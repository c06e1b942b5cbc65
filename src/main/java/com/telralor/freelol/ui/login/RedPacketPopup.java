/*
 * Builds a full-screen popup from the red packet layout; tapping its open button shows the amount
 * and schedules DismissPopupTask, which closes the window and calls back.
 */
package com.telralor.freelol.ui.login;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.telralor.freelol.R;

/**
 * Full-screen red packet popup; after opening it closes itself with a delay
 * and notifies the callback.
 */
public class RedPacketPopup {
    PopupWindow popupWindow;
    View rootView;
    View anchorView;

    RedPacketCallback callback = null;
    /**
     * Delay before the automatic dismissal, read by OpenRedPacketClickListener; 2000 means two
     * seconds.
     */
    int dismissDelayMs = 2000;
    /**
     * Created with no Looper argument, so it binds to the thread that constructs the popup.
     */
    Handler handler = new Handler();
    Runnable dismissTask = new DismissPopupTask(this);

    public RedPacketPopup(Context context, RedPacketCallback cb) {
        this.callback = cb;
        this.rootView = View.inflate(context, R.layout.redpackets_popwnd, null);
        // -1 is MATCH_PARENT for width and height, making the popup fill the screen.
        this.popupWindow = new PopupWindow(this.rootView, -1, -1, false);
        this.popupWindow.setContentView(this.rootView);
        this.popupWindow.setFocusable(true);
        setupButton();
    }

    public void setPopupShown(View anchorView2, boolean show) {
        if (show) {
            // Gravity 17 is CENTER, so the popup is centered in the anchor's window with no
            // offset.
            popupWindow.showAtLocation(anchorView2, 17, 0, 0);
        } else if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void setupButton() {
        Button button = (Button) rootView.findViewById(R.id.open_redpackets_bt);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        button.setOnClickListener(new OpenRedPacketClickListener(this, button));
    }

    public interface RedPacketCallback { void onResult(boolean isClose); }
}
