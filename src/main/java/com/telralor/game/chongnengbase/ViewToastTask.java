/*
 * Shows a caller-supplied view as a toast on the main thread. It always builds a new Toast and
 * stores it as the shared one under toastLock, so later text toasts reuse it.
 */
package com.telralor.game.chongnengbase;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

final class ViewToastTask implements Runnable {
	final Context context;
	final View view;
	final int duration;
	
	ViewToastTask(Context context, View view, int duration) {
		this.context = context;
		this.view = view;
		this.duration = duration;
	}
	
	public void run() {
		synchronized (ToastUtil.toastLock) {
			ToastUtil.toast = new Toast(context);
			ToastUtil.toast.setView(view);
			ToastUtil.toast.setDuration(duration);
			ToastUtil.toast.show();
		}
	}
}
