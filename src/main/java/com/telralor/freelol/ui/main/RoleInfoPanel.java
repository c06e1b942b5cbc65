/*
 * Shows the delivery role for one game in a panel and lets the user change it. bindGame reads the
 * login state and account key, loadRole picks the role by roleIndex or falls back to a placeholder
 * role, and refreshRoleInfo writes its name, camp or profession and server into the panel's text
 * views. A tap goes through RoleClickListener to role management, the role editor or server
 * selection; onResult updates roleIndex and reloads the role, and the panel redraws on the next
 * onLoginChanged when the role or the user changed.
 */
package com.telralor.freelol.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.login.LoginManager.LoginState;
import com.telralor.freelol.network.role.RoleCallback;
import com.telralor.freelol.network.role.RoleHelper;
import com.telralor.freelol.network.user.RoleInfo;
import com.telralor.freelol.network.user.RoleManager;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.user.player.GameServerSelectFgt;
import com.telralor.freelol.ui.user.player.ManageGameRoleActivity;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.FragmentNavigator;

import java.util.List;

// 进入游戏面板角色信息相关
public class RoleInfoPanel implements FragmentRoot.ResultListener {
	/**
	 * Account key seen at the last check; onLoginChanged compares it with RoleManager to tell
	 * whether the user changed.
	 */
	String accountKey = "";

	private String gameTag;
	private boolean setRoleDefault = true;
	private FragmentRoot fragment;
	private LinearLayout roleInfoLayout;
	private boolean changeRoleEnabled = true;
	private RoleCallback roleChangeListener = null;
	private View.OnClickListener clickListener = null;
	/**
	 * Index of the chosen role in the game's role list; in loadRole both 0 and -1 select the
	 * default role.
	 */
	private int roleIndex = -1;
	/**
	 * Set when a role pick changed the index; makes the next onLoginChanged redraw, and cleared by
	 * each redraw.
	 */
	private boolean roleChanged = false;
	boolean loggedIn = false;

	private RoleInfo.RoleDetail role = null;
	/**
	 * True whenever loadRole fell back to the placeholder role rather than a real one, including
	 * for a user who is not logged in.
	 */
	private boolean roleMissing = false;


	public RoleInfoPanel(FragmentRoot fragment) {
		this.fragment = fragment;
		this.roleInfoLayout = (LinearLayout) fragment.getActivity().findViewById(R.id.role_server_info);
	}

	public RoleInfoPanel(FragmentRoot fragment, View view) {
		this.fragment = fragment;
		this.roleInfoLayout = (LinearLayout) view.findViewById(R.id.role_server_info);
	}

	public void setVisible(boolean value) {
		this.roleInfoLayout.setVisibility(value ? View.VISIBLE : View.GONE);
	}

	// listener在onLoginChanged刷新角色信息后回调
	public void bindGame(String gameTag, RoleCallback listener) {
		this.gameTag = gameTag;
		this.roleChangeListener = listener;

		this.accountKey = RoleManager.getLastUserKey();

		// loggedIn must be set before loadRole, because only a logged-in user gets a real role.
		LoginState loginState = GameApp.getSettingsManager(null).getLoginState();
		this.loggedIn = (loginState == LoginState.LOGIN);

		loadRole();
		refreshRoleInfo(this.roleInfoLayout, this.roleIndex);
	}

	public void setRoleDefault(boolean value) {
		this.setRoleDefault = value;
	}

	private void refreshRoleInfo(LinearLayout roleInfoLayout, int roleIndex) {
		this.roleChanged = false;
		if (this.changeRoleEnabled == false) {
			roleInfoLayout.findViewById(R.id.change_role_arrow).setVisibility(View.GONE);
		}
		String serverText = "";

		RoleInfo.RoleDetail role = this.getRole();
		serverText = RoleHelper.formatRole(role);		
		String nickname = role.roleName == null ? "" : role.roleName;
		String zhenyingText = role.camp == null ? "" : role.camp;
		// Placeholder roles skip the wow suffix; for a real role a non-empty ext2 is appended to
		// the camp, so camp "A" with ext2 "B" shows "A[B]".
		if (this.roleMissing == false) {
			if (this.gameTag.equals("wow")) {
				if (role.ext2 != null && role.ext2.equals("") == false) {
					zhenyingText = zhenyingText + String.format("[%s]", role.ext2);
				}
			}
		}

		TextView roleNickText = (TextView) roleInfoLayout.findViewById(R.id.role_nickname);
		if (this.loggedIn == false) {
			roleNickText.setText("当前用户: 游客");
		} else {
			if (this.roleMissing == false) {
				roleNickText.setText("收货角色: " + nickname);
			} else {
				roleNickText.setText("收货角色: 未添加");
			}
		}
		
		TextView roleGameZhenying = (TextView) roleInfoLayout.findViewById(R.id.role_game_zhenying_zhiye);
		// Games flagged as camp games show the camp line; others show the profession line only
		// when the role has one.
		if (GameDataManager.getInstance().findGame(this.gameTag).isZhenYing()) {
			roleGameZhenying.setText("阵营:" + zhenyingText);
			roleGameZhenying.setVisibility(View.VISIBLE);
		} else if (role.profession != null && !role.profession.equals("")) {
			roleGameZhenying.setText("职业:" + role.profession);
			roleGameZhenying.setVisibility(View.VISIBLE);
		}
					

		TextView roleServerText = (TextView) roleInfoLayout.findViewById(R.id.role_game_server);
		roleServerText.setText("区服: " + serverText);

		// The tap handler is created on the first redraw only, and attached only if change was
		// still enabled then, so disableChangeRole must be called before bindGame to keep taps
		// off.
		if (this.clickListener == null) {
			this.clickListener = new RoleClickListener(this);
			if (this.changeRoleEnabled) {
				roleInfoLayout.setOnClickListener(this.clickListener);
			}
		}
	}

	public void onRoleButtonClick() {
		if (this.roleMissing == false) {
			this.openManageRoles();
		} else {
			this.openRoleEditor();
		}
	}

	final void openServerSelectPage() {
		GameServerSelectFgt frg = new GameServerSelectFgt();

		FragmentNavigator.goToFragment(this.fragment, frg, 0, false);
	}

	
	private void openManageRoles() {
		int actionKey = 1;
		Intent intent = new Intent(fragment.getActivity(), ManageGameRoleActivity.class);
		intent.putExtra("ActionKey", actionKey);
		intent.putExtra("gametag", this.gameTag);
		intent.putExtra("action_setRoleDefault", this.setRoleDefault);
		
		this.fragment.setResultListener(this);
		// Request code 259 is what onResult matches to read the chosen index back.
		this.fragment.startActivityForResult(intent, 259);
	}

	private void openRoleEditor() {
		this.fragment.setResultListener(this);
		AppUtils.startCreateRole(this.fragment.getActivity(), this.fragment, this.gameTag, false, null);
	}
	
	@Override
	public boolean onResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or data-less result keeps the current index; otherwise a missing
		// ResultRoleIndex extra gives -1, the default role. Example: index 2 returned while
		// roleIndex was 0 sets roleChanged and loads role 2.
		if (requestCode == 259) {
			int newIndex = this.roleIndex;
			if (data != null && resultCode != Activity.RESULT_CANCELED) {
				newIndex = data.getIntExtra("ResultRoleIndex", -1);
			}

			this.roleChanged = (newIndex != this.roleIndex);
			this.roleIndex = newIndex;
			this.loadRole();
		}
		else if (requestCode == 258) {
			this.roleChanged = true;
			this.roleIndex = -1;
			this.loadRole();
		}
		// Only the state is updated here; the panel text is redrawn by onLoginChanged.
		return false;
	}

	public void onLoginChanged() {
		// refresh is worked out before accountKey is overwritten, since isUserChanged compares
		// against the old key.
		boolean refresh = this.roleChanged || RoleManager.isUserChanged(this.accountKey);

		this.accountKey = RoleManager.getLastUserKey();
		if (refresh) {
			this.loggedIn = GameApp.getSettingsManager(null).getLoginState() == LoginState.LOGIN;

			this.loadRole();
			this.refreshRoleInfo(this.roleInfoLayout, this.roleIndex);

			// The bound listener is called only after a redraw, not when nothing changed.
			if (this.roleChangeListener != null) {
				this.roleChangeListener.onComplete();
			}
		}
	}

	public void markRoleChanged() {
		this.roleChanged = true;
	}

	public RoleInfo.RoleDetail getRole() {
		if (role == null) {
			this.loadRole();
		}
		return role;
	}

	public boolean isRoleMissing() {
		return this.roleMissing;
	}

	public void loadRole() { //roleIndex 是指上次使用的角色index
		this.roleMissing = true;
		this.role = null;

		if (this.loggedIn) {
			List<RoleInfo.RoleDetail> roles;
			if (roleIndex == 0 || roleIndex == -1) { // 使用默认的角色
				Integer outDefaultIndex = new Integer(0);
				role = GameApp.getDeviceManager(null).findDefaultRole(this.gameTag, outDefaultIndex);

				this.roleIndex = outDefaultIndex;
			} else {
				roles = GameApp.getDeviceManager(null).getRoleList(this.gameTag);

				// An index past the list end leaves role null, so the placeholder below is
				// used.
				if (roles != null && roles.size() > this.roleIndex) {
					this.role = roles.get(this.roleIndex);
				}
			}

			if (this.role != null) {
				this.roleMissing = false;
			}
		}

		// Placeholder from getOrCreateRole for the game; roleMissing stays true, so the panel
		// shows the role as not added. The replacements below are written into that object, so
		// getRole callers see them too.
		if (this.role == null) {
			this.role = GameApp.getDeviceManager(null).getOrCreateRole(this.gameTag, true);

			// 空的项显示成全部
			if (this.role.server.equals("")) {
				this.role.server = "全部";
			}
			if (this.role.region.equals("")) {
				this.role.region = "全部";
			}
			if (this.role.camp.equals("")) {
				this.role.camp = "全部";
			}
		}
	}

	public void disableChangeRole() {
		this.changeRoleEnabled = false;
	}
}
