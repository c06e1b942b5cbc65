/*
 * Carries a toast's text, duration and context; run executes on a worker thread and only hands the
 * showing over to the main-thread handler.
 */
package com.telralor.game.chongnengbase;

import android.content.Context;

final class ToastTask implements Runnable {
	final String text;
	final int duration;
	final Context context;
	
	ToastTask(String text, int duration, Context context) {
		this.text = text;
		this.duration = duration;
		this.context = context;
	}
	
	public void run() {
		ToastUtil.mainHandler.post(new ToastShowTask(this));
	}
}
