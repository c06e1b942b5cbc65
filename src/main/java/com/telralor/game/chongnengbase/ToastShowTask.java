/*
 * Runs on the main thread under ToastUtil.toastLock to show text through the shared Toast. Once
 * that Toast exists, it is reused with the new text and duration.
 */
package com.telralor.game.chongnengbase;

import android.widget.Toast;

class ToastShowTask implements Runnable {
	final ToastTask task;
	
	ToastShowTask(ToastTask task) {
		this.task = task;
	}
	
	public void run() {
		synchronized (ToastUtil.toastLock) {
			if (ToastUtil.toast != null) {
				ToastUtil.toast.setText(task.text);
				ToastUtil.toast.setDuration(task.duration);
			}
			else {
				ToastUtil.toast = Toast.makeText(task.context, task.text, task.duration);
			}
			
			ToastUtil.toast.show();
		}		
	}
}
