/*
 * Fills the panel inside R.id.my_game_info with the saved game server, its rank name, the avatar
 * and one credit line, and lets the user pick another server. bind stores the callback, the
 * current user key and the login state, then draws the panel through refreshPanel. A click on the
 * panel goes through GameInfoPanelClickListener to openServerSelect. openServerSelect registers
 * this object as the fragment's result listener and starts GameServerSelectFgt with request code
 * 4196. onResult only sets the bound flag, so the owner must call refresh afterwards to redraw the
 * panel and notify the callback.
 */
package com.telralor.freelol.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.login.LoginManager;
import com.telralor.freelol.network.role.RoleCallback;
import com.telralor.freelol.network.role.RoleHelper;
import com.telralor.freelol.network.user.PlayerInfo;
import com.telralor.freelol.network.user.RoleManager;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.user.player.GameServerSelectFgt;
import com.telralor.freelol.util.ResourceUtil;

/**
 * 游戏服务器信息, 会显示游戏区服和上分段位
 */

public class GameInfoPanel implements FragmentRoot.ResultListener {
    /**
     * Selects which saved server loadSavedServer reads and whether updateCredits shows honor
     * points or energy; the one-argument constructor keeps MODE_SEARCH.
     */
    private int serverType = GameServerSelectFgt.MODE_SEARCH;
    /**
     * Package-visible so GameInfoPanelClickListener can reset it before the picker opens; refresh
     * compares it with RoleManager to detect a change of user.
     */
    String account = "";
    /**
     * When false, refreshPanel hides the arrow and leaves the panel without a click listener.
     */
    private boolean showArrow = true;
    private RoleCallback callback = null;
    private View.OnClickListener clickListener = null;
    /**
     * Set by onResult on RESULT_OK and cleared at the start of each redraw, so a picked server
     * forces one redraw on the next refresh.
     */
    private boolean bound = false;
    private boolean loggedIn = false;
    private LinearLayout layout;
    private FragmentRoot fragmentRoot;
    /**
     * The same value appears as a literal in openServerSelect and onResult, and the two literals
     * must stay equal.
     */
    final int requestCode = 4196;

    // 构造游戏服务器信息
    public GameInfoPanel(int serverType, FragmentRoot fragment, View root) {
        this.serverType = serverType;
        this.fragmentRoot = fragment;
        this.layout = (LinearLayout) root.findViewById(R.id.my_game_info);
    }

    public GameInfoPanel(FragmentRoot fragment) {
        this.fragmentRoot = fragment;
        // Looks up the layout in the activity's whole view tree, so the fragment must be attached
        // and its view inflated before this runs.
        this.layout = (LinearLayout) fragment.getActivity().findViewById(R.id.my_game_info);
    }

    public void setVisible(boolean visible)
    {
        layout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void bind(RoleCallback callback) {
        // Shows the layout even if setVisible(false) was called earlier.
        this.layout.setVisibility(View.VISIBLE);
        this.callback = callback;
        this.account = RoleManager.getLastUserKey();
        loggedIn = GameApp.getSettingsManager(null).getLoginState() == LoginManager.LoginState.LOGIN;
        refreshPanel(this.layout);
    }

    private void refreshPanel(final LinearLayout v) {
        bound = false;
        if (!showArrow) {
            v.findViewById(R.id.change_role_arrow).setVisibility(View.GONE);
        }
        // rankName is read with length(), so the saved server must carry a non-null rank name.
        GameServerSelectFgt.SelectedServer server = GameServerSelectFgt.loadSavedServer(serverType);

        String duanwei = server.rankName;
        PlayerInfo loginInfo = GameApp.getDeviceManager(null).getPlayerInfo();

        TextView tv = (TextView) v.findViewById(R.id.role_duanwei);
        // An empty rank still keeps the label, leaving "上分段位: " with nothing after it.
        if (duanwei.length() > 0) {
            tv.setText("上分段位: " + duanwei);
        } else {
            tv.setText("上分段位: ");
        }

        ImageView userIcon = (ImageView) v.findViewById(R.id.personal_login_avatar);
        String imgName;
        // When logged in with player info available, its avatar is used.
        if(loggedIn && loginInfo != null) {
            imgName = loginInfo.avatarDefault;
        }else {
            imgName = "head_def";
        }
        // The drawable is looked up by name: the player's default avatar when logged in with info,
        // otherwise "head_def".
        userIcon.setImageResource(ResourceUtil.getResourceId(fragmentRoot.getActivity(), "drawable", imgName));

        // 计算用户的荣耀点和能量值
        updateCredits(loggedIn);

        TextView serverText = (TextView) v.findViewById(R.id.role_game_server);
        String s = "区服: "
                + RoleHelper.joinRoleParts("lol", server.serverName, server.regionName);
        serverText.setText(s);

        // The listener is created only on the first redraw, so later redraws never attach it
        // again.
        if (clickListener == null) {
            clickListener = new GameInfoPanelClickListener(this);
            if (showArrow) {
                v.setOnClickListener(clickListener);
            }
        }
    }

    final void openServerSelect() {
        // The listener must be registered before the fragment starts so the 4196 result reaches
        // onResult.
        fragmentRoot.setResultListener(this);

        Intent it = new Intent();
        it.putExtra(GameServerSelectFgt.EVENT_KEY, serverType);
        CommonFragmentActivity.startFragmentForResult(fragmentRoot.getActivity(), fragmentRoot, 4196,
                GameServerSelectFgt.class.getName(), it);
    }

    /**
     * When logged in, MODE_SEARCH shows honor points and every other mode shows energy. When
     * logged out, both are hidden. If player info is null, the texts keep their earlier content
     * and only the visibility changes.
     */
    private void updateCredits(boolean loggedIn) {
        TextView players_energy = (TextView) layout.findViewById(R.id.user_purchase_credit);
        TextView honor_credit = (TextView) layout.findViewById(R.id.user_honor_credit);

        if(loggedIn) {
            PlayerInfo loginInfo = GameApp.getDeviceManager(null).getPlayerInfo();
            if(loginInfo != null) {
                players_energy.setText("能量值: " + loginInfo.getRankScore());
                honor_credit.setText("荣誉点: "+ loginInfo.getRankWeight());
            }
            if(this.serverType == GameServerSelectFgt.MODE_SEARCH) {
                honor_credit.setVisibility(View.VISIBLE);
                players_energy.setVisibility(View.GONE);
            }else {
                players_energy.setVisibility(View.VISIBLE);
                honor_credit.setVisibility(View.GONE);
            }
        }else {
            players_energy.setVisibility(View.GONE);
            honor_credit.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onResult(int requestCode, int resultCode, Intent data) {
        // Only request 4196 is handled here. The listener unregisters itself on that request
        // whatever the result code, and the method always returns false.
        if (4196 == requestCode) {
            fragmentRoot.setResultListener(null);

            if (resultCode == Activity.RESULT_OK) {
                bound = true;
            }
        }
        return false;
    }

    /**
     * For example, after a server is picked, bound is true and the panel redraws even though the
     * user key is unchanged.
     */
    public void refresh() {
        boolean userChanged = false;
        if (bound || RoleManager.isUserChanged(account)) {
            userChanged = true;

        }

        // The key is stored on every call, so the next isUserChanged check compares against the
        // current user.
        account = RoleManager.getLastUserKey();
        if (userChanged) {
            loggedIn = GameApp.getSettingsManager(null).getLoginState() == LoginManager.LoginState.LOGIN;
            refreshPanel(layout);
            if (this.callback != null) {
                this.callback.onComplete();
            }
        }
    }
}
