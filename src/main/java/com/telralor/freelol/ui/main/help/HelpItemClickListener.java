/*
 * Opens the tapped help entry of a HelpFragment, looking it up by list position in the adapter and
 * ignoring group header rows.
 */
package com.telralor.freelol.ui.main.help;

import android.view.View;
import android.widget.AdapterView;

// item 被点击时
class HelpItemClickListener implements AdapterView.OnItemClickListener {
    final HelpFragment owner;
    HelpItemClickListener(HelpFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HelpFragment.HelpItem item = owner.adapter.getEntry(position);
        if (item != null && !item.isGroup) {
            this.owner.openItem(item);
        }
    }
}
