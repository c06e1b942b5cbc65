package com.telralor.freelol.ui.user.player;

import android.support.v4.app.Fragment;

import com.telralor.freelol.roots.TitlebarActivityRoot;

import org.apache.log4j.Logger;

/**
 * 管理游戏角色. Extras: "ActionKey" (0 manage, 1 pick a role of "gametag"), "gametag",
 * "action_setRoleDefault"; with ActionKey 1 the chosen index comes back as "ResultRoleIndex".
 */
public class ManageGameRoleActivity extends TitlebarActivityRoot {
	/**
	 * Passed to the base activity as its logger.
	 */
	private static final Logger LOGGER = Logger.getLogger(ManageGameRoleActivity.class);

	public ManageGameRoleActivity() {
		super(LOGGER);
	}

	@Override
	protected Fragment createFragment() {
		// A new fragment on each call; it reads "ActionKey" and "gametag" from this activity's
		// intent.
		return new ManageGameRoleFragment();
	}

}
