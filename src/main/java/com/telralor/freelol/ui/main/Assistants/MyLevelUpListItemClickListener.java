/*
 * Opens the editor for a tapped row of the level-up list and skips header rows. The order is read
 * from the row view's tag, so the adapter must tag each non-header row with its AssistantOrder.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;
import android.widget.AdapterView;

class MyLevelUpListItemClickListener implements AdapterView.OnItemClickListener {
	final MyLevelUpListFragment fragment;

	MyLevelUpListItemClickListener(MyLevelUpListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!this.fragment.adapter.isHeaderPosition(position)) {
			AssistantOrder order = (AssistantOrder) view.getTag();
			this.fragment.openEditor(order);
		}
	}
}
