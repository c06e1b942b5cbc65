/*
 * Handles the server reply to a create-role submit from CreateRoleFragment. It first clears the
 * loading indicator. On an accepted reply it parses the returned role, saves it through the device
 * manager, and in mode 0 also makes it the default for its game. It then finishes the activity
 * with RESULT_OK. A rejected reply shows the parsed message as a toast.
 */
package com.telralor.freelol.ui.user.player;

import android.app.Activity;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.network.user.RoleInfo;
import com.telralor.freelol.network.user.RoleInfo.RoleDetail;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class CreateRoleSubmitCallback implements ResultListener
{
	final CreateRoleFragment fragment;

	CreateRoleSubmitCallback(CreateRoleFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean isListening()
	{
		return fragment.isViewAlive();
	}

	@Override
	public void onResult(Object key, String results, boolean isSuccess)
	{
		fragment.showLoading(false, false);

		// A transport success still counts as failure unless AppUtils.parseStatusOk accepts the
		// body, so both checks must pass before any parsing.
		if (isSuccess)
			isSuccess = AppUtils.parseStatusOk(null, results);
		if (isSuccess)
		{
			try
			{
				JSONObject json = new JSONObject(results);
				RoleDetail roleDetail = RoleInfo.RoleDetail.fromJsonObject(json);
				GameApp.getDeviceManager(fragment.getActivity()).saveRole(roleDetail);
				
				// Only mode 0 sets the new role as default, keyed by its game and summary. Other
				// modes just save it.
				if (fragment.mode == 0)
				{
					GameApp.getDeviceManager(fragment.getActivity()).setDefaultRole(roleDetail.game, roleDetail.summary);
				}

				// The result is set before finish so the caller's onActivityResult receives
				// RESULT_OK.
				fragment.getActivity().setResult(Activity.RESULT_OK);
				fragment.getActivity().finish();
			}
			catch (JSONException e1)
			{
				// A JSON failure is only logged: the activity stays open, with no toast, after the
				// loading indicator was already cleared.
				e1.printStackTrace();
			}
		}
		else
		{
			String message = AppUtils.parseMessage(null, results, "");
			ToastUtil.showToast(fragment.getActivity(), message);
		}
	}
}
