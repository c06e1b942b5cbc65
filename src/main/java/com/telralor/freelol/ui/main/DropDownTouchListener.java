/*
 * Touch handler that returns false for every event, so the view's own touch handling always runs;
 * the isPopupShowing result is not used.
 */
package com.telralor.freelol.ui.main;

import android.view.MotionEvent;
import android.view.View;

class DropDownTouchListener implements View.OnTouchListener {
	final SuperAutoComplete box;
	
	DropDownTouchListener(SuperAutoComplete box) {
		this.box = box;
	}
	
	@Override
    public boolean onTouch(View v, MotionEvent event) {
        this.box.isPopupShowing();
        return false;
    }
}
