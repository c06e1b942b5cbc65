/*
 * Fills the panel inside R.id.my_lol_info with the avatar, highest rank and honor points, or with
 * a logged-out state. bind stores the callback, the user key and the login state, then draws
 * through refreshPanel. refresh redraws only when RoleManager reports the user changed since the
 * stored key, then calls the callback. The rank text opens a help notice and the arrow opens role
 * management; the panel itself starts login. The package-visible fields serve those listeners.
 */
package com.telralor.freelol.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.login.LoginManager;
import com.telralor.freelol.network.role.RoleCallback;
import com.telralor.freelol.network.user.NamedCount;
import com.telralor.freelol.network.user.PlayerInfo;
import com.telralor.freelol.network.user.RoleManager;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.user.player.ManageGameRoleActivity;
import com.telralor.freelol.util.ResourceUtil;

/**
 * 用户信息面板
 */

public class LolInfoPanel {
    private LinearLayout layout;
    /**
     * Compared by refresh through RoleManager.isUserChanged; LolInfoLoginClickListener also resets
     * it on click.
     */
    String account = "";

    private RoleCallback callback = null;
    private View.OnClickListener clickListener = null;
    /**
     * Read by LolInfoLoginClickListener. It changes only in bind and in refresh after a user
     * change.
     */
    boolean loggedIn = false;
    FragmentRoot fragmentRoot;


    // 构造个人信息
    public LolInfoPanel(FragmentRoot fragment, View root) {
        this.fragmentRoot = fragment;
        this.layout = (LinearLayout) root.findViewById(R.id.my_lol_info);
    }


    //设置标签的显示和隐藏
    public void setVisible(boolean visible)
    {
        layout.setVisibility(visible ? View.VISIBLE :  View.GONE);
    }

    public void bind(RoleCallback callback) {
        this.layout.setVisibility(View.VISIBLE);
        this.callback = callback;
        this.account = RoleManager.getLastUserKey();
        LoginManager.LoginState ls = GameApp.getSettingsManager(null).getLoginState();
        loggedIn = ls == LoginManager.LoginState.LOGIN;
        refreshPanel(this.layout);
    }

    /**
     * A new help listener is set on every redraw. The login click listener is created once and
     * attached to the panel.
     */
    private void refreshPanel(final LinearLayout v) {

        ImageView userIcon = (ImageView) v.findViewById(R.id.personal_login_avatar);
        final TextView tv = (TextView) v.findViewById(R.id.max_duanwei);
        // A fresh help listener replaces the previous one on every redraw.
        tv.setOnClickListener(new LolInfoHelpClickListener(this));

        String imgName;
        if(! loggedIn) {
            tv.setText("未登录!");
            // Hiding the arrow when logged out removes the path to role management; the logged-in
            // branch shows the arrow again.
            v.findViewById(R.id.change_role_arrow).setVisibility(View.GONE);
            imgName = "head_def";
        }else {
            String duanwei = "";
            PlayerInfo loginInfo = GameApp.getDeviceManager(null).getPlayerInfo();
            // Logged-in drawing requires getPlayerInfo to return player info, because its fields
            // are read directly.
            imgName = loginInfo.avatarDefault;

            NamedCount authDuanwei = loginInfo.getAuthDuanwei();
            NamedCount maxDuanwei = loginInfo.getMaxDuanwei();
            // A verified rank wins. If it is empty and the max rank is "X", the text becomes
            // "X[未认证]"; if both are empty, the label has nothing after it.
            if (authDuanwei != null && authDuanwei.name.length() > 0) {
                duanwei = authDuanwei.name;
            }
            if (duanwei.length() == 0 && maxDuanwei != null && maxDuanwei.name.length() >0 ) {
                duanwei = maxDuanwei.name + "[未认证]";
            }
            tv.setText("最高段位: " + duanwei);

            View arrowView = v.findViewById(R.id.change_role_arrow);
            arrowView.setVisibility(View.VISIBLE);
            // A new role listener is attached on each logged-in redraw.
            arrowView.setOnClickListener(new LolInfoRoleClickListener(this));
        }

        userIcon.setImageResource(ResourceUtil.getResourceId(fragmentRoot.getActivity(), "drawable", imgName));

        // 显示用户的荣誉点
        updateHonor(loggedIn);

        // The login listener is created and attached only on the first redraw.
        if (clickListener == null) {
            clickListener = new LolInfoLoginClickListener(this);
            v.setOnClickListener(clickListener);
        }
    }

    void openRoleManager() {
        Intent i = new Intent(fragmentRoot.getActivity(), ManageGameRoleActivity.class);
        // Passes ActionKey 0 to ManageGameRoleActivity and starts it through the fragment.
        i.putExtra("ActionKey", 0);
        fragmentRoot.startActivity(i);
    }

    /**
     * The energy line is always hidden here. The honor line is shown only when logged in, and that
     * branch requires player info to be present.
     */
    private void updateHonor(boolean loggedIn) {
        TextView players_energy = (TextView) layout.findViewById(R.id.user_purchase_credit);
        players_energy.setVisibility(View.GONE);

        TextView honor_credit = (TextView) layout.findViewById(R.id.user_honor_credit);
        if (loggedIn) {
            PlayerInfo loginInfo = GameApp.getDeviceManager(null).getPlayerInfo();
            honor_credit.setText("荣誉点: "+ loginInfo.getRankWeight());
            honor_credit.setVisibility(View.VISIBLE);
        }else {
            honor_credit.setVisibility(View.GONE);
        }
    }

    public void refresh() {
        // isUserChanged must run before account is overwritten, or the change would never be seen.
        boolean userChanged = RoleManager.isUserChanged(account);
        account = RoleManager.getLastUserKey();
        if (userChanged) {
            LoginManager.LoginState ls = GameApp.getSettingsManager(null).getLoginState();
            loggedIn = ls == LoginManager.LoginState.LOGIN;
            refreshPanel(this.layout);
            if (this.callback != null) {
                this.callback.onComplete();
            }
        }
    }
}
