package com.telralor.freelol.ui.welcome;

import com.telralor.freelol.login.LoginCallbacks;
import com.telralor.freelol.network.user.PlayerInfo;

/**
 * Ends the auto-login at start: whatever the result, the app goes on once the splash has been shown
 * for its full time, counted from when the login began.
 */
class WelcomeLoginCallback implements LoginCallbacks.LoginResultCallback {
	final WelcomeFragment fragment;
	final long startTime;

	WelcomeLoginCallback(WelcomeFragment fragment, long startTime) {
		this.fragment = fragment;
		this.startTime = startTime;
	}

	@Override
	public void onLoginResult(int statusCode, PlayerInfo playerInfo, String errorMessage) {
		// Counted from when the login began, so the login time is part of the splash.
		long elapsed = System.currentTimeMillis() - startTime;
		// A splash time of 2000 ms and a 500 ms login leave a 1500 ms wait. A login of 2000 ms or
		// more leaves 0, so the app goes on at once.
		long delay = Math.max(0, WelcomeFragment.SPLASH_DELAY_MS - elapsed);
		fragment.handler.postDelayed(new EnterAppRunnable(fragment), delay);
	}
}
