package com.telralor.freelol.ui.component.pulltorefresh.compat;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * A class that allows easy access to API level 11 (Honeycomb) and above
 * features.
 * 
 * <p>
 * Use the static methods in this class rather than creating instances.
 * </p>
 */
public class ViewCompat {

	/**
	 * Call {@link View#postOnAnimation(Runnable)} if API level is 16 or above
	 * or {@link View#postDelayed(Runnable, long)} with a 16 ms delay.
	 * 
	 * @param view
	 *            {@link View} target of the post call
	 * @param runnable
	 *            {@link Runnable} The action to execute on the UI Thread
	 */
	public static void postOnAnimation(View view, Runnable runnable) {
		// Version check keeps the API 16 call inside the nested class, so older devices never
		// resolve postOnAnimation.
		if (Build.VERSION.SDK_INT >= 16) {
			ViewCompatJellyBean.postOnAnimation(view, runnable);
		} else {
			// 16 ms is about one frame at 60 fps, an approximation of the next animation frame on
			// older releases.
			view.postDelayed(runnable, 16);
		}
	}

	/**
	 * Set the background drawable to the view, using
	 * {@link View#setBackground(Drawable)} on API level 16 and above and
	 * {@link View#setBackgroundDrawable(Drawable)} below.
	 * 
	 * @param view The view to set backgroundDrawable to.
	 * @param backgroundDrawable The backgroundDrawable to set.
	 */
	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable backgroundDrawable) {
		// setBackground exists only from API 16; below it the deprecated setter is the only
		// option.
		if (Build.VERSION.SDK_INT >= 16) {
			ViewCompatJellyBean.setBackground(view, backgroundDrawable);
		} else {
			view.setBackgroundDrawable(backgroundDrawable);
		}
	}

	/**
	 * Specifies the type of layer backing this view on API level 11 and
	 * above; does nothing below.
	 *
	 * @param layerType The type of layer to use with this view.
	 */
	public static void setLayerType(View view, int layerType) {
		// Layer types exist only from API 11; on older releases the call is skipped and the view
		// keeps its default drawing.
		if (Build.VERSION.SDK_INT >= 11) {
			ViewCompatHoneycomb.setLayerType(view, layerType);
		}
	}

	/**
	 * Nested holder classes keep newer-API references out of the outer class, so they are only
	 * touched after the version check passes.
	 */
	@TargetApi(11)
	static class ViewCompatHoneycomb {
		public static void setLayerType(View view, int layerType) {
			// A null paint uses the default layer paint.
			view.setLayerType(layerType, null);
		}
	}

	@TargetApi(16)
	static class ViewCompatJellyBean {

		public static void postOnAnimation(View view, Runnable runnable) {
			view.postOnAnimation(runnable);
		}

		public static void setBackground(View view, Drawable backgroundDrawable) {
			view.setBackground(backgroundDrawable);
		}
	}

}
