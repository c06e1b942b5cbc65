package com.telralor.freelol.util;

import java.util.TimerTask;

/**
 * A TimerTask that runs on the Timer's thread each time it fires. It passes its task id to
 * TaskScheduler.notifyTask, which moves the work onto the handler's thread.
 */
class DelayedTask extends TimerTask {

	final TaskScheduler scheduler;

	final int taskId;

    DelayedTask(TaskScheduler scheduler, int taskId) {
    	this.scheduler = scheduler;
        this.taskId = taskId;
    }

    @Override
    public void run() {
        scheduler.notifyTask(taskId);
    }
}
