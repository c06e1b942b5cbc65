/*
 * Forwards a tap on a popup row to the menu listener, then closes the popup. `items` is the same
 * list of maps the adapter shows, so `position` selects the row's map and its "title" entry
 * becomes the tag.
 */
package com.telralor.freelol.ui.user.player;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;
import java.util.Map;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final OrderPopupMenu popup;
    final OrderPopupMenu.OnMenuItemSelectedListener listener;
    final List items;

    MenuItemClickListener(OrderPopupMenu popup, OrderPopupMenu.OnMenuItemSelectedListener listener,
            List items) {
        this.popup = popup;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener the tap is ignored and the popup stays open.
        if (listener != null) {
            Map itemData = (Map) items.get(position);
            String tag = itemData.get("title").toString();

            listener.onItemSelected(tag, position);
            popup.dismiss();
        }
    }
}
