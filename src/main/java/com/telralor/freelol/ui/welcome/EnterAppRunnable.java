package com.telralor.freelol.ui.welcome;

/**
 * Leaves the welcome screen for the guide or the main screen, while the welcome screen is still shown.
 */
class EnterAppRunnable implements Runnable {
	final WelcomeFragment fragment;

	EnterAppRunnable(WelcomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// The callback can arrive after the welcome screen has been closed. Then getActivity() is
		// null or finishing, and nothing happens.
		if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
			fragment.navigateNext();
		}
	}
}
