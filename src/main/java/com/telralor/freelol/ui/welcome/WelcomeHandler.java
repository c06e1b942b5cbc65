package com.telralor.freelol.ui.welcome;

import android.os.Handler;
import android.os.Looper;

/**
 * The welcome screen's main-thread handler; the delayed start of the app is posted through it.
 */
class WelcomeHandler extends Handler {
	final WelcomeFragment fragment;

	WelcomeHandler(WelcomeFragment fragment) {
		// Bound to the main looper, so posted runnables run on the UI thread even when posted from
		// another thread.
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}
}
