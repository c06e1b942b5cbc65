/*
 * Builds the first-win application form: it inflates the role-creation layout, sets the title bar,
 * binds the inputs and the create button, then starts a lookup for the current game. setGameName
 * clears the region and server inputs and calls queryRole. queryRole loads the game's data through
 * GameDataManager when its categories are not cached, and otherwise goes straight to submitRole to
 * bind the search controller. createRole sends a separate create_role request. initViews must run
 * before initListeners, because setGameName uses the inputs and submitRole uses sellerService.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.telralor.freelol.R;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.config.GameSettings;
import com.telralor.freelol.network.user.RoleInfo.RoleDetail;
import com.telralor.freelol.network.user.RoleInfo.RoleJson;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.SuperAutoComplete;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.ui.user.seller.SearchCompleteController;

public class ExperienceAssistantFgt extends FragmentRoot {

	View rootView;

	SuperAutoComplete regionInput;
	SuperAutoComplete serverInput;

	EditText nameInput;

	/**
	 * Created lazily in initViews and kept across view rebuilds; submitRole calls it without a
	 * null check, so initViews must have run first.
	 */
	SearchCompleteController sellerService;

	RoleDetail roleCreateState;

	Button createButton;

	/**
	 * Game key used both for the category cache lookup in queryRole and for bindSource in
	 * submitRole.
	 */
	String gameName = "lol";
	boolean viewCreated = false;

	@Override
	public View createContentView(LayoutInflater inflator, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		rootView = inflator.inflate(R.layout.role_create_fgt, container, false);

		showApplyDialog();
		initViews();

		initListeners();
		checkPending();

		viewCreated = true;
		return rootView;
	}

	@Override
	public void onStateChanged(int state) {
		showApplyDialog();
	}


	void showApplyDialog() {
		TitleBar title = new TitleBar(getActivity());
		title.setTitle("申请体验首胜");
		title.showLeftIcon(0, new BackClickListener(this));
	}

	private void initViews() {

		if (sellerService == null) {
			sellerService = new SearchCompleteController();
		}

		nameInput = (EditText) rootView.findViewById(R.id.role_name);
		regionInput = (SuperAutoComplete) rootView
				.findViewById(R.id.role_game_region);
		serverInput = (SuperAutoComplete) rootView
				.findViewById(R.id.role_game_server);

		createButton = (Button) rootView.findViewById(R.id.role_create_btn);

		GameDataManager gmm = GameDataManager.getInstance();
		GameSettings temp[] = new GameSettings[gmm.getGameCount()];
		gmm.copyGames(temp);

	}

	private void queryRole() {
		showLoading(true, false);

		// load the game data first when it is not cached yet
		if (GameDataManager.getInstance().getCategories(gameName) == null) {
			GameDataManager.getInstance().load(gameName,
					new ExperienceRefreshCallback(this));
		} else {
			submitRole();
		}
	}

	final void submitRole() {
		sellerService.bindSource(new ExperienceCheckCallback(this),
				gameName);
	}

	/**
	 * Clearing the region and server inputs here keeps choices from a previous game from surviving
	 * the switch before the new data is queried.
	 */
	private void setGameName(String name) {
		gameName = name;

		regionInput.clearItems();
		regionInput.setText("");
		serverInput.clearItems();
		serverInput.setText("");
		queryRole();
	}

	final void onSubmitDone() {
	}


	private void initListeners() {
		setGameName(gameName);
		// Moves focus to the no_focus view so that none of the inputs holds it when the form first
		// appears.
		rootView.findViewById(R.id.no_focus).requestFocus();

		createButton.setOnClickListener(new OperateClickListener(this));
	}

	private void checkPending() {
		if (roleCreateState == null) {
		}
	}

	final void createRole() {
		showLoading(true, false);

		String url = ApiClient.apiHttpsBase + "/mall/index.php/user/create_role/";

		HttpRequest request = new HttpRequest(url, true, 1);
		request.setListener(new ExperienceRequestCallback(this));
		request.send();
	}

	private boolean isViewPresent(View view) {
		return view != null;
	}

	private boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	/**
	 * Checks fields in a fixed order and returns the message for the first empty one, or null when
	 * all five are filled; for example, an object with game set but role and region empty yields
	 * only the role message.
	 */
	private String getRoleError(RoleJson info) {
		if (isEmpty(info.game)) {
			return "错误:游戏不能为空!";

		} else if (isEmpty(info.role)) {
			return "错误:角色不能为空";

		} else if (isEmpty(info.region)) {
			return "错误:游戏大区不能为空!";

		} else if (isEmpty(info.server)) {
			return "错误:游戏服务器不能为空!";

		} else if (isEmpty(info.ext3)) {
			return "错误:角色段位不能为空!";
		}

		return null;
	}

}
