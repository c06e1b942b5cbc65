/*
 * Activity hosting WelcomeNavFragment for the guide screens, with the same two-press back-to-exit
 * rule as WelcomeActivity.
 */
package com.telralor.freelol.ui.welcome;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.roots.NoTitlebarActivityRoot;

import org.apache.log4j.Logger;

/**
 * 游戏引导页
 */
public class WelcomeNavActivity extends NoTitlebarActivityRoot {
	private static final Logger logger = Logger.getLogger(WelcomeNavActivity.class);

	public WelcomeNavActivity() {
		super(logger);
	}

	@Override
	protected Fragment createFragment() {
		return new WelcomeNavFragment();
	}

	private long lastBackPressTime = 0; // 上次点击回退的时间

	@Override
	public void onBackPressed() {
		// Two back presses within 2000 ms call GameApp.relaunch; an earlier press only shows the
		// exit toast and restarts the 2000 ms window.
		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			Toast.makeText(this, getString(R.string.exitapp_toast),
					Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			GameApp.relaunch((Context) this);
		}
	}
}
