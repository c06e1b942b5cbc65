/*
 * Extends the support ViewPager so that an IllegalArgumentException or
 * ArrayIndexOutOfBoundsException thrown while it decides whether to intercept a touch is logged
 * instead of propagating.
 */
package com.telralor.freelol.ui.imageshare;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {
	private static final String TAG = "HackyViewPager";

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Stays false when either exception is caught, so the pager does not take over that touch.
		boolean bool = false;
		try {
			bool = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "hacky viewpager error1");
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.e(TAG, "hacky viewpager error2");
		}
		return bool;
	}
}
