/*
 * Passes a tap on a directory row to the popup's listener, along with the ImageDirectory at that
 * row's position in the popup's item list.
 */
package com.telralor.freelol.ui.main.snapshot;

import android.view.View;
import android.widget.AdapterView;

class DirItemClickListener implements AdapterView.OnItemClickListener {

    final DirListPopup popup;

    DirItemClickListener(DirListPopup dirListPopup) {
        this.popup = dirListPopup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // If no listener has been set, the tap is ignored.
        if (popup.listener != null) {
            popup.listener.onDirSelected(popup.items.get(position));
        }
    }
}
