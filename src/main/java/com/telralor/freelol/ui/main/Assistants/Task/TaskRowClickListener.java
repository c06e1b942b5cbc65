/*
 * Forwards a click on a task row to LolTaskListFragment.onTaskClick, passing the adapter's
 * fragment and the Task this listener was built for.
 */
package com.telralor.freelol.ui.main.Assistants.Task;

import android.view.View;

import com.telralor.freelol.d.assistant.Task;

class TaskRowClickListener implements View.OnClickListener {
    final LolTaskListFragment.TaskListAdapter row;
    final Task item;

    TaskRowClickListener(LolTaskListFragment.TaskListAdapter row, Task item) {
        this.row = row;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        LolTaskListFragment.onTaskClick(row.getFragment(), item);
    }
}
