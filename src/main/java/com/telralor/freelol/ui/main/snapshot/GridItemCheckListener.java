/*
 * Toggles a grid cell between selected and unselected when its control is tapped, then refreshes
 * the fragment's title bar.
 */
package com.telralor.freelol.ui.main.snapshot;

import android.view.View;

import com.telralor.freelol.ui.common.adapter.ViewHolder;

/**
 * 网格项的选中/反选中的监听器
 */
class GridItemCheckListener implements View.OnClickListener {
    final PictureSelectFragment.PictureGridAdapter adapter;

    GridItemCheckListener(PictureSelectFragment.PictureGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        // The ViewHolder is looked up from the clicked view's parent, so attached to any view
        // other than a direct child of the cell root, this listener would look up the wrong view.
        ViewHolder viewHolder = ViewHolder.fromView((View) v.getParent());
        int pos = viewHolder.getPosition();
        if (adapter.isSelected(pos)) {
            adapter.setItemSelected(viewHolder, false);

        } else {
            adapter.setItemSelected(viewHolder, true);
        }
        // Refreshing after every toggle keeps the title in step with the current selection.
        adapter.fragment.updateTitleBar();
    }
}
