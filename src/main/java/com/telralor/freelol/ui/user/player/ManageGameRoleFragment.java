/*
 * Lists the player's game roles, either for one game or merged across every game.
 * reloadRoles(true) asks the device manager to fetch roles from the server. Its
 * RolesLoadedListener then calls reloadRoles(false), which rebuilds the list from stored roles,
 * marks the selected role and refreshes the adapter. Edits and adds open the create-role screen; a
 * RESULT_OK for REQUEST_CREATE_ROLE triggers only the local reload. The adapter reads the roles
 * field on every call, so replacing the list in reloadRoles is enough to show new data.
 */
package com.telralor.freelol.ui.user.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.network.role.RoleHelper;
import com.telralor.freelol.network.user.RoleInfo;
import com.telralor.freelol.network.user.RoleManager;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The list of my game roles (of "gametag", or of every game when it is empty). A long press offers
 * edit and delete; the add buttons open CreateRoleFragment. With ActionKey 1 the default role's
 * index is handed back as "ResultRoleIndex".
 */
public class ManageGameRoleFragment extends FragmentRoot {
	private static final Logger LOG = Logger.getLogger(ManageGameRoleFragment.class);
	/**
	 * onActivityResult reloads only for this request code combined with RESULT_OK.
	 */
	static final int REQUEST_CREATE_ROLE = 258;

	View rootView;
	RoleMenuPopup progressDialog;
	/**
	 * An empty tag means every game: roles of all games are merged, and no selected role is
	 * marked.
	 */
	String gameTag = "";
	List<RoleInfo.RoleDetail> roles = new ArrayList<RoleInfo.RoleDetail>();
	/**
	 * Index into roles of the role shown with the default marker; -1 when none.
	 */
	int selectedIndex = -1;
	int actionKey = 0;
	RoleListAdapter adapter = new RoleListAdapter();

	public ManageGameRoleFragment() {
		super(LOG);
	}

	@Override
	public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.manage_game_role_fgt, container, false);

		// The extras are read before reloadRoles runs, because both gameTag and actionKey shape
		// its result; a missing gametag keeps the empty default.
		Intent intent = getActivity().getIntent();
		actionKey = intent.getIntExtra("ActionKey", 0);
		String tag = intent.getStringExtra("gametag");
		if (tag != null) {
			gameTag = tag;
		}

		setupTitle();

		ListView listView = (ListView) rootView.findViewById(R.id.role_manage_lv);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new RoleItemClickListener(this));
		listView.setOnItemLongClickListener(new RoleItemLongClickListener(this));
		rootView.findViewById(R.id.role_create_btn).setOnClickListener(new AddRoleClickListener(this));

		reloadRoles(true);
		return rootView;
	}

	@Override
	public void onStateChanged(int state) {
		setupTitle();
	}

	void setupTitle() {
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.showBackButton();
		titleBar.setTitle("我的游戏角色");
		// The right-hand icon gets a ReloadClickListener bound to this fragment.
		titleBar.showRightIcon(R.drawable.add_selector, new ReloadClickListener(this));
	}

	/**
	 * fromServer asks the server for the role list first; otherwise the stored roles are shown.
	 */
	void reloadRoles(boolean fromServer) {
		if (fromServer) {
			showLoading(true, false);
			GameApp.getDeviceManager(getActivity()).loadRoles(new RolesLoadedListener(this));
			return;
		}

		RoleManager manager = GameApp.getDeviceManager(getActivity());
		roles = new ArrayList<RoleInfo.RoleDetail>();
		// Lists are fetched by each game's display name; a game with no stored list adds nothing.
		if (gameTag.isEmpty()) {
			GameDataManager games = GameDataManager.getInstance();
			for (int i = 0; i < games.getGameCount(); i++) {
				List<RoleInfo.RoleDetail> list = manager.getRoleList(games.getGame(i).getDisplayName());
				if (list != null) {
					roles.addAll(list);
				}
			}
		} else {
			List<RoleInfo.RoleDetail> list = manager.getRoleList(gameTag);
			if (list != null) {
				roles.addAll(list);
			}
		}

		selectedIndex = -1;
		// Only the first role with selected set counts. For example, with gameTag set and roles
		// [a, b(selected), c(selected)], selectedIndex is 1.
		if (!gameTag.isEmpty()) {
			for (int i = 0; i < roles.size(); i++) {
				if (roles.get(i).selected) {
					selectedIndex = i;
					break;
				}
			}
		}
		adapter.notifyDataSetChanged();

		// Each reload overwrites the activity result, so the caller receives the index from the
		// last reload before the activity finishes. In all-games mode that index is always -1.
		if (actionKey == 1) {
			Intent data = new Intent();
			data.putExtra("ResultRoleIndex", selectedIndex);
			getActivity().setResult(Activity.RESULT_OK, data);
		}
	}

	/** Deletes the role at pos on the server; DeleteRoleCallback updates the list. */
	void selectRole(int pos) {
		// pos indexes the current roles list; an index outside it makes roles.get throw.
		RoleInfo.RoleDetail role = roles.get(pos);
		GameApp.getDeviceManager(getActivity()).removeRemoteRole(role, new DeleteRoleCallback(this, role, pos));
	}

	void startRoleEdit(int pos) {
		RoleInfo.RoleDetail role = roles.get(pos);
		// The index passed on is the role's position within its own game's list, not within the
		// merged list. For example, with game A holding 2 roles and game B holding 1, pos 2 gives
		// B's role with index 0. indexOf gives -1 when no equal role is found.
		int index = GameApp.getDeviceManager(getActivity()).getRoleList(role.game).indexOf(role);
		AppUtils.startCreateRole(getActivity(), this, role.game, true, index);
	}

	void startRoleAdd() {
		// In all-games mode this passes the empty gameTag; no index is given for a new role.
		AppUtils.startCreateRole(getActivity(), this, gameTag, false, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CREATE_ROLE && resultCode == Activity.RESULT_OK) {
			// The create-role result is read from stored roles; no server request is made.
			reloadRoles(false);
		}
	}

	static class RolesLoadedListener implements com.telralor.freelol.network.ResultListener {
		final ManageGameRoleFragment fragment;

		RolesLoadedListener(ManageGameRoleFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean isListening() {
			// Reports listening only while the fragment's view is alive.
			return fragment.isViewAlive();
		}

		@Override
		public void onResult(Object source, String info, boolean success) {
			// The success flag is ignored: loading is hidden and the stored roles are shown after
			// every result.
			fragment.showLoading(false, false);
			fragment.reloadRoles(false);
		}
	}

	class RoleListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return roles.size();
		}

		@Override
		public Object getItem(int position) {
			return roles.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so ids change whenever the list is rebuilt.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.manage_game_role_item, null);
			}
			RoleInfo.RoleDetail role = roles.get(position);
			((TextView) convertView.findViewById(R.id.role_name)).setText(role.roleName);
			((TextView) convertView.findViewById(R.id.role_server_info)).setText(RoleHelper.formatRole(role));
			// Recycled rows keep their old visibility, so the marker is set on every bind.
			convertView.findViewById(R.id.role_default_iv).setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
