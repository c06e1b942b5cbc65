/*
 * Entry activity that either hosts the launch fragment or shuts the app down. A quit request comes
 * from the EXTRA_QUIT extra or a pending restart in GameApp. It stops the order hint service,
 * marks a restart and finishes, and onDestroy then kills the process. ACTION_VIEW launches from a
 * browser only have their query parameters logged. createFragment records that the UI started, and
 * onNewIntent checks this before accepting an intent.
 */
package com.telralor.freelol.ui.welcome;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.Service.OrderDeliverHintService;
import com.telralor.freelol.analytics.AnalyticsHelper;
import com.telralor.freelol.roots.NoTitlebarActivityRoot;
import com.telralor.freelol.util.AppUtils;

import org.apache.log4j.Logger;

public class LaunchActivity extends NoTitlebarActivityRoot {

	private static final Logger logger4 = Logger.getLogger(LaunchActivity.class);

	public static String EXTRA_QUIT = "Quit";

	public LaunchActivity() {
		AppUtils.printFormatted("[dxy] LaunchActivity new Instance....., pid: " + Process.myPid());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameApp.fromContext(this).setCurrentActivity(this);
		// A pending restart counts as a quit request too, so after exitApp any later creation of
		// this activity in the same process exits at once.
		if (isQuitRequested(getIntent())) {
			exitApp();
		} else {
			Intent intent = getIntent();
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				Uri uri = intent.getData();
				if (uri != null) {
					String data_type = uri.getQueryParameter("data_type");
					String access_type = uri.getQueryParameter("access_type");
					String url = uri.getQueryParameter("url");
					logger4.info("LaunchActivity Start By Browser,data_type:" + data_type + " " + "access_type:" + access_type + " " + "url:" + url);
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private boolean isQuitRequested(Intent intent) {
		return GameApp.isRestartPending()
				|| intent.getBooleanExtra(EXTRA_QUIT, false);
	}

	private void exitApp() {
		Intent orderServiceIntent = new Intent(this, OrderDeliverHintService.class);
		stopService(orderServiceIntent);
		GameApp.markForRestart();
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		AppUtils.printFormatted("[dxy] LaunchActivity onNewIntent....., pid: " + Process.myPid());
		boolean quitRequested = isQuitRequested(intent);
		// Once the UI has started, ordinary new intents are ignored and not stored with setIntent;
		// only quit requests are still acted on.
		if (quitRequested || !GameApp.isUiStarted()){
			super.onNewIntent(intent);
			setIntent(intent);
			if (quitRequested) {
				exitApp();
			}
		}
	}

	@Override
	protected Fragment createFragment() {
		GameApp.onStartUi();
		return new LaunchFragment();
	}

	@Override
	public void onBackPressed() {
		exitApp();
	}

	@Override
	protected void onDestroy() {
		AppUtils.printFormatted("[dxy] LaunchActivity onDestroy, pid = %d", Process.myPid());
		GameApp.fromContext(this).setCurrentActivity((Activity) null);
		super.onDestroy();
		// The flag set by exitApp turns this destroy into a full process exit, after the analytics
		// tracker is told the process is being killed.
		if (GameApp.isRestartPending()) {
			AnalyticsHelper.getTracker().onKillProcess(this);
			Process.killProcess(Process.myPid());
			System.exit(0);
		}
	}

}
