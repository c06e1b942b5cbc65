/*
 * Chooses the analytics backend: getTracker returns a tracker that does nothing in debug mode and
 * one backed by the Umeng library otherwise. Both trackers are created on first request and cached
 * in static fields, so later calls reuse one instance of each kind.
 */
package com.telralor.freelol.analytics;

import android.content.Context;

import com.telralor.freelol.GameApp;
import com.umeng.a.g;

import java.util.Map;

/**
 * 数据统计辅助类.
 */
public class AnalyticsHelper {
	/**
	 * Hooks for each activity's resume and pause, for named page start and end, for process kill,
	 * and for custom events with string properties.
	 */
	public interface AnalyticsTracker {
		public void onResume(Context context);
		public void onPause(Context context);
		public void onPageStart(String pageName);
		public void onPageEnd(String pageName);
		public void onKillProcess(Context context);
		public void onEvent(Context context, String eventId, Map<String, String> propertyValues);
	}
	
	static AnalyticsTracker umengTracker = null;
	static AnalyticsTracker noOpTracker = null;
	
	public static AnalyticsTracker getTracker() {
		// The mode is checked on every call, so the returned tracker follows GameApp.isDebugMode
		// at that moment.
		if (GameApp.isDebugMode()) {
			return getNoOpTracker();
		} else {
			return getUmengTracker();
		}
	}
	
	private static AnalyticsTracker getUmengTracker() {
		if (umengTracker == null) {
			umengTracker = new UmengTracker();
		}
		return umengTracker;
	}
	
	private static AnalyticsTracker getNoOpTracker() {
		if (noOpTracker == null) {
			noOpTracker = new NoOpTracker();
		}
		return noOpTracker;
	}
	
	/// 不上传数据的tracker.
	private static class NoOpTracker implements AnalyticsTracker {

		@Override
		public void onResume(Context context) {
		}

		@Override
		public void onPause(Context context) {
		}

		@Override
		public void onPageStart(String pageName) {
		}

		@Override
		public void onPageEnd(String pageName) {
		}

		@Override
		public void onKillProcess(Context ctx) {
		}

		@Override
		public void onEvent(Context context, String eventId,
				Map<String, String> propertyValues) {
		}
	}
	
	/// 基于友盟的tracker
	private static class UmengTracker implements AnalyticsTracker {
		/**
		 * Each method passes its arguments unchanged to the matching static method of g.
		 */
		@Override
		public void onResume(Context context) {
			g.a(context);
		}
		
		@Override
		public void onPause(Context context) {
			g.b(context);
		}
		
		@Override
		public void onPageStart(String pageName) {
			g.a(pageName);
		}
		
		@Override
		public void onPageEnd(String pageName) {
			g.b(pageName);
		}

		@Override
		public void onKillProcess(Context ctx) {
			g.c(ctx);
		}


		@Override
		public void onEvent(Context context, String eventId, Map<String, String> propertyValues) {
			g.a(context, eventId, propertyValues);
		}	
		
	}
	
	
	
}
