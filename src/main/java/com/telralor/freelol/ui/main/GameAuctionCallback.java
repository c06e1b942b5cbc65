/*
 * Scheduled-task listener that moves the auction activity's tip gallery to its next entry each
 * time a task fires, whatever the task id.
 */
package com.telralor.freelol.ui.main;

import com.telralor.freelol.util.TaskScheduler;

class GameAuctionCallback implements TaskScheduler.TaskListener {

    final GameAuctionActivity activity;

    GameAuctionCallback(GameAuctionActivity khactivity) {
        activity = khactivity;
    }

    @Override
    public void onTask(int taskId) {
        activity.tipGallery.showNext();
    }
}
