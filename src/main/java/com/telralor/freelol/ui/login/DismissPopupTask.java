/*
 * Posted by OpenRedPacketClickListener through the popup's handler; it dismisses the window, then
 * reports true to the callback, which may be null.
 */
package com.telralor.freelol.ui.login;

/**
 * Closes the red packet popup and notifies its callback.
 */
class DismissPopupTask implements Runnable { final RedPacketPopup popup;

    DismissPopupTask(RedPacketPopup p) { this.popup = p; }

    @Override public void run() {
        try {
            popup.popupWindow.dismiss();
            if (popup.callback != null) {
                popup.callback.onResult(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("exception...");
        }
    }
}
