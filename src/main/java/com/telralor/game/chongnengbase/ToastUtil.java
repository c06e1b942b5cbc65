/*
 * Shows toasts from any thread by posting work to a main-looper Handler, with one shared Toast
 * guarded by toastLock.
 */
package com.telralor.game.chongnengbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

public class ToastUtil {	
	
	static Handler mainHandler = new Handler(Looper.getMainLooper());
	static Toast toast = null;
	static Object toastLock = new Object();

	public static void showToast(Context context, String message) {
		if (message != null) {
			showToastWithDuration(context, message, 1000);
		}		
	}
	
	public static void showToastWithDuration(Context context, String message, int duration) {
		ToastTask task = new ToastTask(message, duration, context);
		// Each call starts its own thread, which only posts to mainHandler, so two quick calls may
		// be shown in either order.
		new Thread(task).start();
	}
	
	public static void showViewToast(Context context, View view, int duration) {
		ViewToastTask task = new ViewToastTask(context, view, duration);
		// Toast must be built on the main looper, so the task is posted there.
		mainHandler.post(task);
	}
}
