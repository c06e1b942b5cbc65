package com.telralor.freelol.util;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the Looper of the thread that created the TaskScheduler. It treats each message's what
 * value as a task id.
 */
class TaskHandler extends Handler {
	final TaskScheduler scheduler;

	TaskHandler(TaskScheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public void handleMessage(Message msg) {
		scheduler.onTaskFired(msg.what);
	}
}
