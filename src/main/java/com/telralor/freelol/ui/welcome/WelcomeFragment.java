/*
 * Splash fragment that shows the welcome image and starts the app's entry flow once its activity
 * exists. onActivityCreated guards the flow with a progress flag. It then either logs in with the
 * saved account, passing the start time to WelcomeLoginCallback, or posts EnterAppRunnable to the
 * handler after SPLASH_DELAY_MS. navigateNext picks the next screen: the guide screen when the nav
 * flag asks for it, otherwise the main screen.
 */
package com.telralor.freelol.ui.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.MainActivity;
import com.telralor.freelol.util.AppUtils;

import org.apache.log4j.Logger;

/**
 * 启动页"欢迎"面板。
 */
public class WelcomeFragment extends FragmentRoot {

	public class Constants {
		public static final int RESULT_OK = 0;
	}

	private static final Logger logger6 = Logger.getLogger(WelcomeFragment.class);
	private View rootView = null;

	/**
	 * 启动页图片
	 */
	private ImageView welcomeImage = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 友盟更新自动版本检测
		com.umeng.update.c_2.c(getActivity());
	}

	@Override
	public View createContentView(LayoutInflater inflater,
								  @Nullable ViewGroup container,
								  @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_welcome, container, false);
		findViews();
		initViews();
		return rootView;
	}

	/**
	 * 延时启动跳转任务
	 */
	static final long SPLASH_DELAY_MS = 1000;
	Handler handler = new WelcomeHandler(this);

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 判断是否已经启动过程
		if (GameApp.getPayManager(getActivity()).isUpdateInProgress()) {
			return;
		}

		GameApp.getPayManager(getActivity()).setUpdateInProgress(true);
		if (GameApp.getSettingsManager(getActivity()).isAutoLoginAvailable()) {
			AppUtils.printFormatted("[dxy] WelcomFragment start Login........");
			long startLoginTime = System.currentTimeMillis();
			GameApp.getSettingsManager(getActivity())
					.loginWithSavedAccount(new WelcomeLoginCallback(this, startLoginTime));
		} else {
			handler.postDelayed(new EnterAppRunnable(this), SPLASH_DELAY_MS);
		}
	}

	// 当主界面的状态发生改变时，自动调用此函数
	@Override
	public void onStateChanged(int nState) {

	}

	/**
	 * 找到各个界面元素
	 */
	private void findViews() {

		welcomeImage = (ImageView) rootView.findViewById(R.id.game_welcome);
	}

	private void initViews() {}


	/**
	 * 启动程序（进入主界面或者引导导航面板）
	 */
	final void navigateNext() {
		try {

			boolean mustNav = GameApp.getPayManager(getActivity()).shouldShowNav();
			if (mustNav) {
				// In this branch the welcome activity stays on the back stack, while the
				// main-screen branch finishes it before starting MainActivity.
				GameApp.getPayManager(getActivity()).finishNav();
				// 跳转引导程序界面
				Intent nav = new Intent(getActivity(), WelcomeNavActivity.class);
				startActivity(nav);
			} else {
				// 直接进入游戏主界面
				Intent main = new Intent(getActivity(), MainActivity.class);
				getActivity().finish();
				startActivity(main);
			}
		} catch (Exception ex) {
			// Any exception during navigation is only printed and not rethrown.
			ex.printStackTrace();
		}
	}
}
