/*
 * Shows the first-win experience introduction: loadIntroduce requests it from the server,
 * parseIntroduce fills the description text, two counters and the item list, and showIntroduce
 * writes these into the layout. The refresh icon and a state change to 0 both reload it. The start
 * button opens ExperienceSelectFgt with the loaded items, sending a logged-out user to the login
 * screen first. The other button opens MyExperienceFgt in mode 1.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.network.ParamMap;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.login.LoginActivity;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.FragmentNavigator;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.game.chongnengbase.DateUtil;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceIntroduceFrag extends FragmentRoot {
	View rootView;

	/**
	 * parseIntroduce only ever sets this to false, when compareDates returns zero or more for
	 * expire_date against the current time.
	 */
	boolean isActive = true;
	String detailInfo = "";
	String arrangeCount = "";
	String experienceCount = "";

	/**
	 * The same Vector is handed to ExperienceSelectFgt, which keeps the reference, so a later
	 * reload here clears and refills that fragment's list too.
	 */
	private Vector<ParamMap> items = new Vector<ParamMap>();

	@Override
	protected View createContentView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.experience_introduce, null);

		bindButtons();

		showTitleBar();

		loadIntroduce();

		return rootView;
	}

	private void showTitleBar() {
		TitleBar title = new TitleBar(getActivity(), rootView);
		title.setTitle("");
		title.hideAll();
		title.showBackButton();
		title.showRightIcon(R.drawable.default_ptr_rotate,
				new IntroduceClickListener(this));
	}

	final void refresh() {
		loadIntroduce();
	}

	private void bindButtons() {
		Button btn = (Button) rootView.findViewById(R.id.experience_btn);
		btn.setOnClickListener(new IntroduceStartClickListener(this));

		btn = (Button) rootView.findViewById(R.id.my_apply_experience_btn);
		btn.setOnClickListener(new IntroduceJoinClickListener(this));
	}


	@Override
	public void onStateChanged(int state) {
		showTitleBar();
		if (state == 0) {
			loadIntroduce();
		}
	}

	private void loadIntroduce() {
		showLoading(true, false);

		String url = ApiClient.apiHttpBase + "/mall/index.php/freelol/get_experience_introduce";

		HttpRequest request = new HttpRequest(url, false, 0);
		request.execute(new IntroduceRequestCallback(this));

	}

	final void showIntroduce() {
		TextView textView = (TextView) rootView.findViewById(R.id.introduce);
		textView.setText(detailInfo);

		View layout = rootView.findViewById(R.id.apply_cnt_ll);
		layout.setVisibility(View.VISIBLE);
		layout = rootView.findViewById(R.id.success_cnt_ll);
		layout.setVisibility(View.VISIBLE);
		textView = (TextView) rootView.findViewById(R.id.total_arrange);
		textView.setText(arrangeCount);
		textView = (TextView) rootView.findViewById(R.id.total_experience);
		textView.setText(experienceCount);
	}

	boolean parseIntroduce(String jsonString) {
		// Cleared first so a parse failure leaves no stale items, which makes onExperienceClick
		// ignore the click.
		items.clear();
		try {
			JSONObject jsonRoot = new JSONObject(jsonString);
			String sDate = JsonUtil.getString(jsonRoot, "expire_date");
			String nowDate = DateUtil.formatDate("", "yyyy-MM-dd HH:mm:ss");

			int ret = DateUtil.compareDates(sDate, nowDate);
			if (ret >= 0) {
				isActive = false;
			}

			detailInfo = JsonUtil.getString(jsonRoot, "detail_info");
			arrangeCount = JsonUtil.getString(jsonRoot, "arrange_cnt");
			experienceCount = JsonUtil.getString(jsonRoot, "success_experience_cnt");

			JSONArray jsonArray = (JSONArray) jsonRoot.get("items");
			int iCnt = jsonArray.length();
			for (int i = 0; i < iCnt; i++) {
				ParamMap map = new ParamMap();
				map.putAll((JSONObject) jsonArray.get(i));

				items.add(map);
			}
			// Returns true only when at least one item arrived; with zero items the text fields
			// are still updated but the result is false.
			if (items.size() > 0) {
				return true;
			}

			return false;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	final void onExperienceClick() {
		// Without loaded items there is nothing to choose, so the click does nothing.
		if (items.size() == 0) {
			return;
		}

		// Logged out, the login screen opens first, and IntroduceResultListener
		// handles what happens after it returns.
		if (!GameApp.getSettingsManager(getActivity()).isLoggedIn()) {
			// The result listener is registered before login starts so that it is in place when
			// the login screen returns.
			setResultListener(new IntroduceResultListener(this));
			LoginActivity.startLogin(getActivity(), this);

			return;
		}

		ExperienceSelectFgt fgt = new ExperienceSelectFgt();
		fgt.setItems(items);
		FragmentNavigator.goToFragment(this, fgt, 0, false);

	}


	final void openMyExperience() {
		MyExperienceFgt myExp = new MyExperienceFgt();
		// Mode 1 here, while ExperienceSelectFgt opens the same fragment in mode 0 together with a
		// chosen item's details.
		myExp.setMode(1);
		FragmentNavigator.goToFragment(this, myExp, 0, false);
	}

}
