/*
 * Selects an avatar in the grid. The position bound at construction becomes the outer fragment's
 * selectedIndex, and the adapter is notified so the rows are rebound with the new selection.
 */
package com.telralor.freelol.ui.user;

import android.view.View;

class PersonalHeadItemClickListener implements View.OnClickListener {
    final PersonalHeadSetFgt.HeadAdapter adapterHolder;
    final int position;

    PersonalHeadItemClickListener(PersonalHeadSetFgt.HeadAdapter adapterHolder, int position) {
        this.adapterHolder = adapterHolder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.adapterHolder.outer.selectedIndex = position;
        this.adapterHolder.outer.adapter.notifyDataSetChanged();
    }
}
