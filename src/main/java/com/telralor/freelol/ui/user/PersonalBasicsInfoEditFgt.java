/*
 * Edit form for the user's nickname, QQ, WeChat and mail values. Creation inflates the layout,
 * binds the four fields and the OK button, then shows a loading state and asks the device manager
 * to load the profile with a callback built on this fragment. fillForm copies the loaded values
 * into the fields when given true. The OK button leads to submitInfo, which validates, writes the
 * values into UserProfile and sends the changed key names to updateUserInfo with a save callback.
 * showResult shows a toast, and on success it updates the cached nickname, sends a change notice
 * and closes the page.
 */
package com.telralor.freelol.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.network.user.RoleManager;
import com.telralor.freelol.network.user.UserProfile;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.game.chongnengbase.ToastUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class PersonalBasicsInfoEditFgt extends FragmentRoot {

	private static final Logger LOG = Logger.getLogger(PersonalBasicsInfoEditFgt.class);

	View rootView;
	EditText nicknameEt;
	EditText qqEt;
	EditText weixinEt;
	EditText mailEt;

	public PersonalBasicsInfoEditFgt() {
		super(LOG);
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup parentView, Bundle savedInstanceState) {
		// Inflated without a parent, so the fields bound next live in this detached tree until the
		// returned view is attached.
		rootView = inflater.inflate(R.layout.personal_basics_edit_info, null);
		initTitleBar();
		bindViews();
		initListeners();
		// Runs last so the four fields are already bound before any load result reaches fillForm.
		initData();
		return rootView;
	}

	private void initData() {
		showLoading(true, false);
		GameApp.getDeviceManager(getActivity()).loadGame(new PersonalBasicsInfoEditCallback(this) );
	}

	void initTitleBar() {
		TitleBar bar = new TitleBar(getActivity());
		bar.setTitle("完善个人信息");
		bar.showBackButton();

		bar.setRightVisible(false);
	}

	@Override
	public void onStateChanged(int newState) {
		this.initTitleBar();
	}

	private void bindViews() {
		nicknameEt = (EditText)this.rootView.findViewById(R.id.personal_nickname);
		qqEt = (EditText)this.rootView.findViewById(R.id.personal_qq);
		weixinEt = (EditText)this.rootView.findViewById(R.id.personal_weixin);
		mailEt = (EditText)this.rootView.findViewById(R.id.personal_mail);
	}

	private void initListeners() {
		Button btn = (Button)this.rootView.findViewById(R.id.btn_ok);
		btn.setOnClickListener( new PersonalBasicsInfoEditClickListener(this));
	}

	public void fillForm(boolean status) {
		// A load result can arrive after the view is gone, so writing into the fields is skipped
		// then.
		if (!isViewAlive()) {
			return;
		}

		if (status == true) {
			UserProfile user = GameApp.getDeviceManager(getActivity()).getGameIfReady();
			nicknameEt.setText(user.getValue("nickname"));
			qqEt.setText(user.getValue("qq"));
			weixinEt.setText(user.getValue("weixin"));
			mailEt.setText(user.getValue("mail"));
		}
	}

	public void showResult(boolean ok, String msg) {
		if (!isViewAlive()) {
			return;
		}

		// A null or empty failure message falls back to the generic unknown-error text. On success
		// the message is replaced anyway, so server text is only shown on failure.
		if (msg == null || msg.length() == 0) {
			msg = "未知错误";
		}
		if (ok) {
			msg = "更新成功";
		}

		ToastUtil.showToast(getActivity(), msg);
		if (ok) {
			// The nickname is read back from the field at result time, so edits made while saving
			// would be cached as well.
			GameApp.getDeviceManager(getActivity()).getPlayerInfo().nickname = nicknameEt.getText().toString();
			RoleManager.notifyDataChanged(3);
			this.getActivity().onBackPressed();
		}
	}

	/**
	 * Stops without any loading state if validation fails or no profile is ready. Otherwise the
	 * profile values are written before the request is sent.
	 */
	final void submitInfo() {
		if (!validateInput()) {
			return ;
		}

		ArrayList<String> keys = new ArrayList<String>();

		UserProfile user = GameApp.getDeviceManager(getActivity()).getGameIfReady();
		if (user == null) {
			return;
		}

		user.setValue("nickname", this.nicknameEt.getText().toString());
		keys.add("nickname");

		user.setValue("qq", this.qqEt.getText().toString());
		keys.add("qq");

		user.setValue("weixin", this.weixinEt.getText().toString());
		keys.add("weixin");

		// Mail is optional, so an empty field leaves the stored mail untouched and its key out of
		// the list. For example, with nickname, QQ and WeChat filled and mail empty, fields is
		// {"nickname","qq","weixin"}.
		if (mailEt.getText().length() > 0) {
			user.setValue("mail", this.mailEt.getText().toString());
			keys.add("mail");
		}

		String[] fields = new String[keys.size()];
		keys.toArray(fields);

		showLoading(true, false);
		user.updateUserInfo( new PersonalBasicsInfoSaveCallback(this), fields);
	}

	/**
	 * Checks stop at the first failing group, and each failure shows one toast. The nickname must
	 * be non-empty and must not contain the blocked word. QQ is required. Mail may be empty but
	 * must match isValidEmail when given. WeChat is not checked.
	 */
	private boolean validateInput() {
		String msg = null;

		String nickname = this.nicknameEt.getText().toString();
		if (nickname.isEmpty()) {
			msg = "昵称不能为空!";
		} else if (nickname.indexOf("工作室") != -1) {
			msg = "昵称有误!";
		}
		if (msg != null) {
			ToastUtil.showToast(getActivity(), msg);
			return false;
		}
		String email = mailEt.getText().toString();
		if (qqEt.getText().toString().isEmpty()) {
			msg = "QQ不能为空!";
		} else if (!email.isEmpty() && !this.isValidEmail(email)) {
			msg = "邮箱地址不正确!";
		} else if (!email.isEmpty() && !this.isValidEmail(email)) {
			msg = "邮箱地址不正确!";
		}

		if (msg != null) {
			ToastUtil.showToast(getActivity(), msg);
			return false;
		}
		return true;
	}

	private boolean isValidEmail(String email) {
		if (email.isEmpty()) {
			return false;
		}
		// Each domain label must be followed by a literal dot, and the ending is two or more
		// letters of either case.
		String check = "[\\w.+-]+@([\\w-]+\\.)+[A-Za-z]{2,}";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(email);
		boolean isMatched = matcher.matches();
		if (isMatched) {
			System.out.println("有效邮件地址");
		} else {
			System.out.println("无效邮件地址");
		}
		return isMatched; //是否匹配
	}
}
