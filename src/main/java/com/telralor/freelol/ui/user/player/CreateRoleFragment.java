/*
 * Builds the form for adding or editing a game role and submits it to the server's create_role
 * endpoint. The mode, the game tag and, in edit mode, the role index come from the hosting
 * activity's intent. An edit with no stored role at that index cancels the activity. Setup runs in
 * a fixed order: title, inputs and game list, listeners (which start loading data for the game),
 * then the existing role's values. Region, server and rank options follow gameTag, and setGame
 * changes that tag and clears region and server.
 */
package com.telralor.freelol.ui.user.player;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.config.GameSettings;
import com.telralor.freelol.network.user.RoleInfo.RoleDetail;
import com.telralor.freelol.network.user.RoleInfo.RoleJson;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.SuperAutoComplete;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.ui.user.seller.SearchCompleteController;
import com.telralor.freelol.util.CryptoUtils;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.game.chongnengbase.ToastUtil;

import java.util.HashMap;

public class CreateRoleFragment extends FragmentRoot {
    View rootView;
    SuperAutoComplete gameNameInput;
    EditText roleNameInput;
    SuperAutoComplete regionInput;
    SuperAutoComplete serverInput;
    SuperAutoComplete rankInput;
    Button submitButton;
    LinearLayout authStateLayout;

    SearchCompleteController sellerHelper;
    /**
     * Maps each game label shown in the game input to that game's display name, which is the value
     * used as a game tag. A duplicated label keeps the last game's name.
     */
    HashMap<String, String> gameCodes = new HashMap<String, String>();

    public final static String EXTRA_MODE = "Key_Mode";
    public final static int MODE_CREATE = 0;
    public final static int MODE_EDIT = 1;

    /**
     * In MODE_EDIT, existingRole is non-null once setup gets past the check in createContentView.
     */
    int mode = MODE_CREATE;

    public final static String EXTRA_ROLE_INDEX = "Key_RoleIndex";

    public final static String EXTRA_GAME_TAG = "Key_GameTag";
    /**
     * Used when the intent carries no tag, and matched against each game's display name to choose
     * the game shown first.
     */
    String gameTag = "lol";

    RoleDetail existingRole;

    /**
     * Set only after full setup, so it stays false when edit mode exits early with the inputs
     * still null.
     */
    boolean initialized = false;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.role_create_fgt, container, false);
        String tag = getActivity().getIntent().getStringExtra(EXTRA_GAME_TAG);
        if (tag != null) {
            gameTag = tag;
        }
        mode = getActivity().getIntent().getIntExtra(EXTRA_MODE, MODE_CREATE);
        if (mode == MODE_EDIT) {
            // A missing index defaults to 0, so edit mode then opens the first stored role for
            // this game.
            int index = getActivity().getIntent().getIntExtra(EXTRA_ROLE_INDEX, 0);
            existingRole = GameApp.getDeviceManager(getActivity()).getRoleAt(gameTag, index);

            if (existingRole == null) {
                ToastUtil.showToast(getActivity(), "出错了");
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
                // Returns the bare layout, so no title, inputs or listeners are set up on this
                // path.
                return rootView;
            }
        }

        setupTitle();
        initViews();
        bindListeners();
        fillExistingRole();
        initialized = true;
        return rootView;
    }

    @Override
    public void onStateChanged(int state) {
        setupTitle();
    }

    void setupTitle() {
        TitleBar titleBar = new TitleBar(getActivity());

        if (mode == MODE_EDIT) {
            titleBar.setTitle("编辑我的游戏角色");
        } else {
            titleBar.setTitle("添加我的游戏角色");
        }

        titleBar.showLeftIcon(0, new CancelClickListener(this));
    }

    private void initViews() {
        authStateLayout = (LinearLayout) rootView.findViewById(R.id.role_auth_state_ll);
        // isAuth 1 takes precedence over authState. authState 1 or 2 also hides the auth panel.
        // authState 3 only shows the failed status and leaves the panel as the layout has it. Any
        // other value leaves the status row untouched.
        if (mode == MODE_EDIT) {
            TextView authState = (TextView) rootView.findViewById(R.id.role_auth_state);
            if (existingRole.isAuth == 1) {
                authState.setText("已认证");
                authStateLayout.setVisibility(View.VISIBLE);
                setAuthPanelVisible(false);
            } else if (existingRole.authState == 1 || existingRole.authState == 2) {
                authState.setText("已申请,等待认证完成");
                authStateLayout.setVisibility(View.VISIBLE);
                setAuthPanelVisible(false);
            } else if (existingRole.authState == 3) {
                authState.setText("认证未通过");
                authStateLayout.setVisibility(View.VISIBLE);
            }
        }

        // Kept if it already exists, so a repeated setup reuses the same controller.
        if (sellerHelper == null) {
            sellerHelper = new SearchCompleteController();
        }

        gameNameInput = (SuperAutoComplete) rootView.findViewById(R.id.role_game_name);
        roleNameInput = (EditText) rootView.findViewById(R.id.role_name);

        regionInput = (SuperAutoComplete) rootView.findViewById(R.id.role_game_region);
        serverInput = (SuperAutoComplete) rootView.findViewById(R.id.role_game_server);

        rankInput = (SuperAutoComplete) rootView.findViewById(R.id.role_duanwei);
        rankInput.setShowAllListAlways(true);

        submitButton = (Button) rootView.findViewById(R.id.role_create_btn);
        // 0 is the value of MODE_CREATE.
        if (mode == 0) {
            submitButton.setText("创建角色");
        } else {
            submitButton.setText("修改角色");
        }

        GameDataManager gameDataMgr = GameDataManager.getInstance();
        int game_count = gameDataMgr.getGameCount();
        GameSettings game = null;
        // The array is sized from getGameCount before copyGames receives it.
        GameSettings[] all_games = new GameSettings[game_count];
        gameDataMgr.copyGames(all_games);
        String[] games = new String[game_count];
        int default_index = -1;
        int game_index = 0;
        for (int index = 0; index < game_count; ++index) {
            game = all_games[index];
            games[index] = game.label;
            // Only the first game whose display name equals gameTag counts. With no match, index 0
            // is shown. For example, with display names dota and lol and the tag lol, the second
            // label is used.
            if (default_index == -1 && gameTag.equals(game.getDisplayName())) {
                default_index = index;
            }
            gameCodes.put(games[index], game.getDisplayName());
        }
        if (default_index != -1) {
            game_index = default_index;
        }

        gameNameInput.setShowAllListAlways(true);
        gameNameInput.setSuggestions(games, null);
        // Runs before bindListeners adds GameNameWatcher, so this first value does not reach that
        // watcher.
        gameNameInput.setText(games[game_index]);
    }

    private void ensureGameData() {
        showLoading(true, false);
        // When no categories are cached for the tag, they are loaded with CreateRoleCallback
        // first. Otherwise it goes straight to loadServers, which binds region data through
        // CreateRoleRegionCallback.
        if (GameDataManager.getInstance().getCategories(gameTag) == null) {
            GameDataManager.getInstance().load(gameTag, new CreateRoleCallback(this));
        } else {
            loadServers();
        }
    }

    final void loadServers() {
        sellerHelper.bindSource(new CreateRoleRegionCallback(this), gameTag);
    }

    /**
     * Clearing region and server text and suggestions keeps values from the previous game out of
     * the form before data for the new tag is loaded.
     */
    void setGame(String game_name) {
        gameTag = game_name;

        regionInput.clearItems();
        regionInput.setText("");
        serverInput.clearItems();
        serverInput.setText("");
        ensureGameData();
    }

    final void refreshRanks() {
        loadRankOptions();
    }

    private void loadRankOptions() {
        rankInput.clearItems();
        // gameTag must name a game that findGame knows, because its result is used directly.
        GameSettings game = GameDataManager.getInstance().findGame(gameTag);
        GameSettings.DuanWeiList ranks = game.getDuanWei();
        int rankCount = 0;
        if (ranks != null) {
            rankCount = ranks.size();
        }
        // With no rank list or an empty one, the input stays cleared with no suggestions.
        // Otherwise hints and names go in as two arrays of the same length, index for index.
        if (rankCount != 0) {
            String[] rankHints = new String[rankCount];
            ranks.getHints().toArray(rankHints);

            String[] rankNames = new String[rankCount];
            ranks.getNames().toArray(rankNames);

            rankInput.setSuggestions(rankHints, rankNames);
            rankInput.setSelectedItem(0);	// 默认选中第一项
        }
    }

    private void bindListeners() {
        gameNameInput.addTextChangedListener(new GameNameWatcher(this));

        // One watcher instance serves the region, server and rank inputs.
        ChildOptionsWatcher watcher = new ChildOptionsWatcher(this);
        regionInput.addTextChangedListener(watcher);
        serverInput.addTextChangedListener(watcher);
        rankInput.addTextChangedListener(watcher);

        // Loads data for the game chosen in initViews and turns on the loading state.
        setGame(gameTag);
        rootView.findViewById(R.id.no_focus).requestFocus();
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    private void fillExistingRole() {
        if (existingRole == null) {
            return;
        }

        // Runs after bindListeners, so these setText calls reach the watchers. The game is then
        // disabled so it cannot change while editing, and ext5 and ext4 fill the game and rank
        // inputs.
        gameNameInput.setText(existingRole.ext5);
        gameNameInput.setEnabled(false);

        roleNameInput.setText(existingRole.roleName);
        serverInput.setText(existingRole.server);
        regionInput.setText(existingRole.region);

        rankInput.setText(existingRole.ext4);
    }

    /**
     * The panel's visibility alone decides whether credentials are checked and sent; initViews
     * hides it for a verified or pending role.
     */
    private boolean isAuthPanelVisible() {
        return rootView.findViewById(R.id.role_auth_panel_ll).getVisibility() == View.VISIBLE;
    }

    private void setAuthPanelVisible(boolean visible) {
        rootView.findViewById(R.id.role_auth_panel_ll).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    final void submitRole() {
        RoleJson role_json = collectRoleInfo();
        if (role_json == null) {
            return;
        }

        // Built only for the create-mode duplicate check by game and summary.
        RoleDetail role = RoleDetail.fromJson(role_json);
        if (mode == MODE_CREATE) {
            if (GameApp.getDeviceManager(getActivity()).hasRole(role.game, role.summary)) {
                ToastUtil.showToastWithDuration(getActivity(), "角色已经存在", 2000);
                return;
            }
        } else {
            // Edit mode copies the existing roleId into the JSON and posts to the same create_role
            // URL as create mode.
            role_json.roleId = existingRole.roleId;
        }

        String account = "";
        String password = "";
        // Checks the account, then the password, then the confirmation, and the first failure
        // stops before loading begins.
        if (isAuthPanelVisible()) {
            account = ((TextView) rootView.findViewById(R.id.game_account)).getText().toString();
            if (account.length() == 0) {
                ToastUtil.showToastWithDuration(getActivity(), "认证游戏账号不能为空", 2000);
                return;
            }

            String pwd1 = ((TextView) rootView.findViewById(R.id.game_password)).getText().toString();
            if (pwd1.length() == 0) {
                ToastUtil.showToastWithDuration(getActivity(), "游戏密码不能为空", 2000);
                return;
            }

            String pwd2 = ((TextView) rootView.findViewById(R.id.confirm_game_password)).getText().toString();
            if (pwd2.equals(pwd1) == false) {
                ToastUtil.showToastWithDuration(getActivity(), "两次密码不一致", 2000);
                return;
            }

            // Only the password is encrypted; the account is sent as typed.
            password = CryptoUtils.encrypt(pwd1);
        }

        showLoading(true, false);
        String url = ApiClient.apiHttpsBase + "/mall/index.php/user/create_role/";

        HttpRequest request = new HttpRequest(url, true, 1);
        request.addParam("json_role", JsonUtil.toJson(role_json));
        // With the panel hidden, no auth parameters are added and the empty account and password
        // are never used.
        if (isAuthPanelVisible()) {
            request.addParam("auth", "1");
            request.addParam("game_account", account);
            request.addParam("game_password", password);
        }

        request.setListener(new CreateRoleSubmitCallback(this));
        request.send();
    }

    void reset() {
    }

    private boolean isNotNull(View view) {
        return view != null;
    }

    /**
     * Reads the five inputs into a RoleJson, putting the rank into ext3. After a toast on the
     * first empty field it returns null, and submitRole then stops.
     */
    private RoleJson collectRoleInfo() {
        RoleJson role = new RoleJson();
        role.game = gameTag;
        role.role = roleNameInput.getText().toString();
        role.region = regionInput.getText().toString();
        role.server = serverInput.getText().toString();
        role.ext3 = rankInput.getText().toString();

        String errMsg = validateRole(role);
        if (errMsg != null) {
            ToastUtil.showToast(getActivity(), errMsg);
            return null;
        }

        return role;
    }

    private boolean isBlank(String s) {
        // Whitespace counts as content, so a role name of a single space passes.
        return s == null || s.isEmpty();
    }

    private String validateRole(RoleJson role) {
        // Fields are checked in the order game, role, region, server, rank, and only the first
        // empty one is reported.
        if (isBlank(role.game)) {
            return "错误:游戏不能为空!";
        }

        if (isBlank(role.role)) {
            return "错误:角色不能为空";
        }

        if (isBlank(role.region)) {
            return "错误:游戏大区不能为空!";
        }

        if (isBlank(role.server)) {
            return "错误:游戏服务器不能为空!";
        }

        if (isBlank(role.ext3)) {
            return "错误:角色段位不能为空!";
        }

        return null;
    }
}
