/*
 * Account page. Creation builds the title bar, starts a profile load with a callback built on this
 * fragment, and shows the cached nickname and, when logged in, the sign-out button. onStateChanged
 * repeats the title bar and user info step. initSettings links three rows to openSubPage through
 * one shared listener, and it sets the auto-login checkbox from the device manager with a toggle
 * listener on its row. The sign-out button's listener can open a confirm dialog through
 * showLogoutDialog.
 */
package com.telralor.freelol.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.login.LoginManager;
import com.telralor.freelol.network.user.PlayerInfo;
import com.telralor.freelol.network.user.UserProfile;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.common.ConfirmDialog;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.FragmentNavigator;

import org.apache.log4j.Logger;

/**
 * 我的账户---个人信息管理
 */
public class PersonalInfoManageFgt extends FragmentRoot {

	private static final Logger LOG = Logger.getLogger(PersonalInfoManageFgt.class);

	public static final int REQUEST_CODE = 5651;
	View rootView;

	public PersonalInfoManageFgt() {
		super(LOG);
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup parentView, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.personal_info_mage_fgt, null);

		initTitleBar();
		// The nickname comes from cached PlayerInfo right away, not from the load started just
		// before.
		initData();
		initUserInfo();
		return rootView;
	}

    /**
	 * 初始化个人信息
	 */
	void initData() {
		GameApp.getDeviceManager(getActivity()).loadGame(new PersonalInfoManageCallback(this));
	}

	void initTitleBar() {

		TitleBar bar = new TitleBar(getActivity());
		bar.setTitle("我的账户");
		bar.showBackButton();

		bar.setRightVisible(false);
	}

	@Override
	public void onStateChanged(int newState) {
		this.initTitleBar();
		initUserInfo();
	}

	private void initUserInfo() {
		PlayerInfo info = GameApp.getDeviceManager(getActivity()).getPlayerInfo();
		// With no cached PlayerInfo, the nickname view keeps its layout text.
		if (info != null){
			TextView nicknameTv = (TextView) rootView.findViewById(R.id.personal_nickname_tv);
			nicknameTv.setText(info.getNickname());
		}

		// The button is only shown and wired when logged in. Otherwise signOutBtn stays null and
		// the button keeps its layout visibility.
		if (GameApp.getSettingsManager(getActivity()).getLoginState() == LoginManager.LoginState.LOGIN) {
			this.signOutBtn = (Button)this.rootView.findViewById(R.id.app_signout);
			signOutBtn.setVisibility(View.VISIBLE);
			signOutBtn.setOnClickListener(new PersonalInfoManageClickListener(this));
		}
	}

	void openSubPage(int id) {
		FragmentRoot newFgt = null;
		// Only the ids listed in initSettings open pages. Any other id does nothing. The pay
		// password row sits beside the login password one.
		if (id == R.id.personal_basics_info_ll) {
			newFgt = new PersonalBasicsInfoEditFgt();
		} else if (id == R.id.personal_modify_login_password_ll) {
			newFgt = new ModifyLoginPswdFragment();
		} else if (id == R.id.personal_modify_pay_password_ll) {
			newFgt = new ModifyPayPswdFragment();
		}

		if (newFgt != null) {
			FragmentNavigator.goToFragment(this, newFgt, 0, false);
		}
	}

	/**
	 * One listener serves all three rows, and openSubPage tells them apart by view id.
	 */
	View.OnClickListener itemClickListener = new PersonalInfoManageIdClickListener(this);

	final void initSettings() {

		UserProfile user = GameApp.getDeviceManager(getActivity()).getGameIfReady();
		// With no ready profile, the rows get no listener, so tapping them does nothing.
		if (user != null) {
			int[] ids = {R.id.personal_basics_info_ll, R.id.personal_modify_login_password_ll,
					R.id.personal_modify_pay_password_ll};
			for (int i = 0; i < ids.length; ++i) {
				rootView.findViewById(ids[i]).setOnClickListener(itemClickListener);
			}
		}

		boolean isAutoLogin = GameApp.getDeviceManager(getActivity()).isAutoLogin();
		CheckBox cb = (CheckBox)rootView.findViewById(R.id.personal_auto_login_cb);

		// The checkbox reflects auto-login only at call time. Later changes go through
		// SettingToggleClickListener, which gets the checkbox.
		if (isAutoLogin) {
			cb.setChecked(true);
		} else {
			cb.setChecked(false);
		}
		LinearLayout llayout = (LinearLayout)rootView.findViewById(R.id.personal_auto_login_ll);
		llayout.setOnClickListener(new SettingToggleClickListener(this, cb) );
	}


	Button signOutBtn;

	void showLogoutDialog() {
		ConfirmDialog dlg = new ConfirmDialog(this.getActivity(), "确定退出登录？",
				new LogoutConfirmListener(this));
		// rootView is passed to show as the dialog's anchor view.
		dlg.show(rootView);
	}
}
