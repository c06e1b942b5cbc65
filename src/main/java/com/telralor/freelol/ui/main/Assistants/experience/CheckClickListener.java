/*
 * Row click handler for ExperienceSelectFgt's adapter that toggles the selection of one position.
 * It captures the row position and its CheckBox when bound. On each click it asks the adapter for
 * the current state and sets the opposite one.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import android.view.View;
import android.widget.CheckBox;

final class CheckClickListener implements View.OnClickListener {
    final ExperienceSelectFgt.ExperienceSelectAdapter adapter;
    final int position;
    final CheckBox checkBox;

    CheckClickListener(ExperienceSelectFgt.ExperienceSelectAdapter adapter, int position, CheckBox checkBox) {
        this.adapter = adapter;
        this.position = position;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        this.adapter.setItemChecked(position, checkBox, !this.adapter.isSelected(position));
    }
}
