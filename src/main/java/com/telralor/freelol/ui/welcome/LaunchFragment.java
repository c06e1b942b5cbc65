/*
 * Launch-time fragment with no content view that decides, on each resume, whether to open the
 * welcome screen. The first-launch flag lives in the object that GameApp.getPayManager returns.
 * The first resume clears the flag and starts WelcomeActivity; any later resume finishes the host
 * activity.
 */
package com.telralor.freelol.ui.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.roots.FragmentRoot;

import org.apache.log4j.Logger;

/**
 * Launch Fragment 欢迎页面
 */
public class LaunchFragment extends FragmentRoot {

	private static final Logger logger5 = Logger.getLogger(LaunchFragment.class);

	public LaunchFragment() {
		super(logger5);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStateChanged(int nState) {
	}

	@Override
	public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Returning null leaves the fragment without a view of its own; its work is done in
		// onResume.
		return null;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		logger5.debug("=====> Launch Fragment onDestroy");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (GameApp.getPayManager(getActivity()).isFirstLaunch()) {
			// The flag is cleared before WelcomeActivity starts. So coming back to this fragment
			// takes the else branch and closes the launch activity instead of opening the welcome
			// screen again.
			GameApp.getPayManager(getActivity()).setFirstLaunch(false);
			logger5.info("=====> Launch Fragment onActivityCreated, first launch, set WelcomeMaster firstLaunch:" + GameApp.getPayManager(getActivity()).isFirstLaunch());
			// 开始启动页Activity
			Intent welcome = new Intent(getActivity(), WelcomeActivity.class);
			startActivity(welcome);
		} else {
			logger5.error("=====> Launch Fragment onActivityCreated, but is not first launch, Maybe error...");
			getActivity().finish();
		}
	}
}
