/*
 * Handles the server's reply to one login request. A JSON status of 1 counts as success: the
 * handler fills the shared player info, stores the credentials and session with auto-login on and
 * the current time, caches the account, marks the manager as logged in, loads the roles, registers
 * the push token and starts the order hint service. Any other status, or a JSON parse error, sets
 * the state to LOGOUT and reports failure code 4 with the message. Transport errors clear the
 * saved login before the failure is reported.
 */
package com.telralor.freelol.login;

import android.content.Intent;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.Service.OrderDeliverHintService;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.user.PlayerInfo;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseHandler implements ApiClient.StringCallback {
	//region Fields

	final LoginManager.LoginRequest request;

	//endregion

	//region Constructors

	LoginResponseHandler(LoginManager.LoginRequest request) {
		this.request = request;
	}

	//endregion

	//region Callbacks

	@Override
	public void onSuccess(String data) {
		try {
			PlayerInfo info;
			JSONObject profile = new JSONObject(data);
			// The server's msg field is passed on to the caller as the failure text.
			if (profile.getInt("status") != 1) {
				// Login failed.
				request.owner.state = LoginManager.LoginState.LOGOUT;
				String errorMessage = profile.getString("msg");

				request.onLoginResult(false, 4, errorMessage);
				return;
			}

			// Login was successful, get user and game information.
			info = GameApp.getDeviceManager(request.owner.context).getPlayerInfo();

			request.owner.parseUserInfo(profile, info);
			// The player info keeps the raw account id and the submitted hash, not the digest that
			// was sent.
			info.setUserId(request.accountId);
			info.setPassword(request.password);

			LoginCtrlInfo loginCtrlInfo = new LoginCtrlInfo();
			loginCtrlInfo.setAutoLogin(true);
			loginCtrlInfo.setAccountId(request.accountId);
			loginCtrlInfo.setPassword(request.password);
			loginCtrlInfo.setLastLoginTime(System.currentTimeMillis());
			loginCtrlInfo.setSessionId(info.getSessionId());
			request.owner.saveLoginCtrlInfo(loginCtrlInfo);

			// Add this login to the cache.
			request.owner.rememberUser(info);

			// LOGIN is set before the roles load, so isLoggedIn is already true while the callback
			// is pending.
			request.owner.state = LoginManager.LoginState.LOGIN;

			// Load the player's roles.
			GameApp.getDeviceManager(null).loadRoles(new LoginReadyCallback(this));

			// Register this device's push token with the server.
			request.owner.updateDeviceInfo(info.uuid, true);

			// The service is only started when the parsed player info reports itself as logged in.
			if (info.isLoggedIn()) {
				//启动service
				GameApp.getInstance().startService(
						new Intent(GameApp.getInstance(), OrderDeliverHintService.class));
			}
		} catch (JSONException err) {
			err.printStackTrace();
			request.owner.state = LoginManager.LoginState.LOGOUT;
			request.onLoginResult(false, 4, err.getMessage());
		}
	}

	@Override
	public void onError(int statusCode, String errorMessage) {
		// When statusCode is 1, nothing is done, so no result is reported and the state is not
		// changed.
		if (statusCode != 1) {
			request.owner.onLogout(false);
			request.onLoginResult(false, statusCode, errorMessage);
		}
	}

	//endregion
}
