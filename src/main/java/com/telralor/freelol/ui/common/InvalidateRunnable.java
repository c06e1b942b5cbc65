/*
 * Invalidates a VerticalScrollTextView; it is posted through a Handler so the redraw is requested
 * on that handler's thread.
 */
package com.telralor.freelol.ui.common;

class InvalidateRunnable implements Runnable {

	final VerticalScrollTextView view;

	InvalidateRunnable(VerticalScrollTextView view) {
		this.view = view;
	}

	@Override
	public void run() {
		this.view.invalidate();
	}
}
