/*
 * Runnable that shows the notice dialog of the activity it was given.
 */
package com.telralor.freelol.Service;

class DisplayContentRunner implements Runnable {
	
	final DisplayContentActivity activity;
	
	DisplayContentRunner(DisplayContentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.showDialog();
	}
}
