/*
 * Activity that hosts WelcomeFragment and turns the back key into a press-twice-to-exit gesture.
 */
package com.telralor.freelol.ui.welcome;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.roots.NoTitlebarActivityRoot;

import org.apache.log4j.Logger;

/**
 * 开始启动页Activity.
 */
public class WelcomeActivity extends NoTitlebarActivityRoot {
	private static final Logger logger = Logger.getLogger(WelcomeActivity.class);

	public WelcomeActivity() {
		super(logger);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected Fragment createFragment() {
		return new WelcomeFragment();
	}

	private long lastBackPressTime = 0; // 上次点击回退的时间

	@Override
	public void onBackPressed() {
		// A first press, or one more than 2000 ms after the last, shows the exit toast and starts
		// a new window; a second press within 2000 ms calls GameApp.relaunch. Presses at 0 and
		// 1500 ms relaunch, while presses at 0 and 2500 ms both toast.
		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			Toast.makeText(this, getString(R.string.exitapp_toast),
					Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			GameApp.relaunch((Context) this);
		}
	}

}
