/*
 * Each scheduled task advances the page's gallery by one item; the task id is ignored, so any task
 * that fires causes a step.
 */
package com.telralor.freelol.ui.main;

import com.telralor.freelol.util.TaskScheduler;

/**
 * Scrolls the gallery to the next item.
 */

class MainPageRefreshCallback implements TaskScheduler.TaskListener {

    final MainPageView view;

    MainPageRefreshCallback(MainPageView view) {
        this.view = view;
    }

    @Override
    public void onTask(int task) {
        view.conductGallery.showNext();
    }
}
