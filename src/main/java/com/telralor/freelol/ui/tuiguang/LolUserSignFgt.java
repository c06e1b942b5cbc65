/*
 * Shows the user's daily sign-in state and lets them sign in. createContentView inflates the
 * layout, binds views and wires the sign and instruction buttons. It then calls refreshSignState,
 * which either asks the SignIn singleton for current info or, when logged out, resets today's
 * state. The info request and doSignIn's sign request both report through one cached
 * SignInResultListener, which hides loading and calls updateSignView to redraw credit, streak text
 * and the progress bar. signInManager is set in refreshSignState, so doSignIn and updateSignView
 * depend on createContentView having run first.
 */
package com.telralor.freelol.ui.tuiguang;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.network.user.SignIn;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.game.chongnengbase.ToastUtil;

public class LolUserSignFgt extends FragmentRoot {

	View rootView;

	TextView creditText;

	TextView claimProgressText;

	TextView persistDaysText;

	Button signTodayButton;

	View signProgressLayout;

	ImageView signProgressImage;

	SignIn signInManager;

	SignIn.SignInCallback signInListener;

	@Override
	public View createContentView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.user_sign_frag, container, false);
		initTitleBar();
		bindViews();
		setListeners();
		refreshSignState();
		return rootView;
	}

	void initTitleBar() {
		TitleBar bar = new TitleBar(getActivity());
		bar.showBackButton();
		bar.hideAll();
		bar.setTitle("");
		bar.setRightVisible(false);
	}

	@Override
	public void onStateChanged(int state) {
		initTitleBar();
	}

	void bindViews() {
		creditText = (TextView) rootView.findViewById(R.id.user_credit);
		claimProgressText = (TextView) rootView
				.findViewById(R.id.claim_progress);
		persistDaysText = (TextView) rootView
				.findViewById(R.id.persist_days_info);
		signTodayButton = (Button) rootView.findViewById(R.id.sign_today_btn);
		signProgressLayout = rootView.findViewById(R.id.sign_progress_ll);
		signProgressImage = (ImageView) rootView
				.findViewById(R.id.sign_progress);
	}

	private void setListeners() {
		signTodayButton.setOnClickListener(new SignTodayClickListener(this));
		rootView.findViewById(R.id.sign_credit_instruction).setOnClickListener(
				new SignCreditInstructionClickListener(this));
	}

	private void refreshSignState() {
		if (signInManager == null) {
			signInManager = SignIn.getInstance();
		}

		// Logged-out users trigger no network request; only the local today state is reset and the
		// credit text shows a not-logged-in label.
		if (GameApp.getSettingsManager(getActivity()).isLoggedIn()) {
			showLoading(true, false);
			signInManager.requestSignInfo(getSignInListener());
		} else {
			signInManager.resetToday();
			creditText.setText("未登录");
		}
	}

	/**
	 * Skips the request and only toasts when SignIn already reports today as signed.
	 */
	final void doSignIn() {
		if (signInManager.isSignedToday()) {
			ToastUtil.showToast(getActivity(), "您今天已签过到了!");
			return;
		}
		showLoading(true, false);
		signInManager.requestSign(getSignInListener());
	}

	/**
	 * Lazily creates one SignInResultListener and reuses it for every info and sign request from
	 * this fragment.
	 */
	SignIn.SignInCallback getSignInListener() {
		if (this.signInListener == null) {
			this.signInListener = new SignInResultListener(this);
		}
		return this.signInListener;
	}

	final void updateSignView() {
		creditText.setText(signInManager.getSignCredit());

		int signProgBgWidth = signProgressLayout.getWidth();
		int progWidth = 0;
		int claimPercent = 0;
		int needDays = signInManager.getClaimNeedDays();
		int persistDays = signInManager.getPersistDays();
		persistDaysText.setText(String.format("您已连续签到%d天", persistDays));
		if (needDays > 0) {
			if (persistDays == 0) {
				progWidth = 0;
				claimPercent = 0;
			} else {
				// Example with persistDays 3, needDays 7 and bar width 300: the percent is 300/7 =
				// 42 by integer division and the width is 900/7 = 128. With 10 days, the percent
				// of 142 is capped to 100 and the width of 428 is capped to 300.
				claimPercent = persistDays * 100 / needDays;
				if (claimPercent > 100) {
					claimPercent = 100;
				}
				progWidth = signProgBgWidth * persistDays / needDays;
				// Keeps a nonzero streak visible as at least 1 pixel; if the background width is
				// still 0, the next clamp sets it back to 0.
				if (progWidth == 0) {
					progWidth = 1;
				}
				if (progWidth > signProgBgWidth) {
					progWidth = signProgBgWidth;
				}
			}
		}

		// When needDays is 0 or less, the percent text keeps its old value and the bar width stays
		// 0.
		if (needDays > 0) {
			claimProgressText.setText(claimPercent + "%");
		}

		ViewGroup.LayoutParams params = signProgressImage.getLayoutParams();
		params.width = progWidth;
		signProgressImage.setLayoutParams(params);
		signProgressImage.setVisibility(View.VISIBLE);
	}
}
