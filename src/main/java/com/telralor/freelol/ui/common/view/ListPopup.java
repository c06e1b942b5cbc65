package com.telralor.freelol.ui.common.view;

import android.app.Activity;
import android.view.View;

import com.telralor.freelol.ui.user.player.OrderPopupMenu;

import java.util.List;

/**
 * A drop-down list of labels under an anchor view; the order screens' OrderPopupMenu does the work.
 */
public class ListPopup {
    /**
     * Extends OrderPopupMenu's listener, so a listener passes straight to showMenu without
     * wrapping.
     */
    public interface OnItemSelectListener extends OrderPopupMenu.OnMenuItemSelectedListener {
    }

    public static void show(Activity activity, View anchor, List<String> items, OnItemSelectListener listener) {
        OrderPopupMenu.showMenu(activity, anchor, items, listener);
    }
}
