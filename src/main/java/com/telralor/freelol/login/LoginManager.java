/*
 * Runs the app's login lifecycle: it sends login and logout requests, keeps the last login's
 * control data in SharedPreferences, and caches recent accounts in a local ORMLite table through
 * AsyncTasks. A login call creates a LoginRequest, which sets the state to LOADING and posts the
 * form. LoginResponseHandler then parses the reply, writes the state, preferences and account
 * cache back through this manager, and calls LoginRequest.onLoginResult. loginInfo mirrors the
 * preferences and is reloaded after every save, so readers always see what was stored. Every
 * logout path writes blank control data and sets the state to LOGOUT.
 */
package com.telralor.freelol.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.Service.OrderDeliverHintService;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.format.RuleManager;
import com.telralor.freelol.login.LoginCallbacks.AccountDbCallback;
import com.telralor.freelol.login.LoginCallbacks.LoginResultCallback;
import com.telralor.freelol.login.LoginCallbacks.ResultCallback;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.user.PlayerInfo;
import com.telralor.freelol.network.user.RoleManager;
import com.telralor.freelol.network.user.SignIn;
import com.telralor.freelol.db.DbManager;
import com.telralor.freelol.db.model.account.AccountRecord;
import com.telralor.freelol.roots.ContextHolderBase;
import com.telralor.freelol.ui.login.LoginActivity;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.game.chongnengbase.Md5Util;
import com.telralor.game.chongnengbase.ToastUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager extends ContextHolderBase {
	//region Constants
	public static final String PREFS_NAME = "login_ctrl_info";
	/**
	 * The raw query in LoadAccountsTask reads this table directly, so it must match the table
	 * AccountRecord is stored in.
	 */
	private static final String ACCOUNT_TABLE = "login_accountinfo";
	/**
	 * These three keys name the entries of each map that addAccountToList builds and onLoaded
	 * receives.
	 */
	private static final String ITEM_USER_HEADER = "item_user_header";
	private static final String ITEM_ACCOUNT_ID = "item_account_id";
	private static final String ITEM_PASSWORD = "item_password";
	private static final String ITEM_PASSWORD_LENGTH = "item_password_length";
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss zz";
	private static final Logger LOG = Logger.getLogger(LoginManager.class);
	//endregion

	//region Types
	public enum LoginState {
		UNKNOWN,
		LOADING,	// Login request in progress.
		LOGIN,		// Login successful.
		LOGOUT		// Not logged in.
	}

	/**
	 * A new instance is made for each login attempt and keeps the submitted credentials so that
	 * LoginResponseHandler can store them on success.
	 */
	class LoginRequest {
		// Enclosing manager, used by the response handlers.
		final LoginManager owner = LoginManager.this;

		String accountId = "";
		String password = "";

		int status = 0;
		String lastMessage = "";

		//endregion

		//region Methods
		LoginResultCallback callback = null;

		/**
		 * passwordMd5 is expected to be hashed already: it is sent and later stored exactly as
		 * given, with no further hashing.
		 */
		public void start(String accountId, String passwordMd5, LoginResultCallback callback) {
			this.accountId = accountId;
			this.password = passwordMd5;
			this.callback = callback;

			String url = ApiClient.apiHttpsBase + "/mall/index.php/user/login";
			// The state stays LOADING until LoginResponseHandler sets it to LOGIN or LOGOUT.
			state = LoginState.LOADING;

			// Send login request, catching the response.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The account id is sent as its MD5 hex digest, while the password goes out unchanged.
			params.add(new BasicNameValuePair("accid", Md5Util.md5Hex(accountId)));
			params.add(new BasicNameValuePair("password", passwordMd5));
			params.add(new BasicNameValuePair("freelol", "1"));

			GameApp.getDataManager(getContext()).postForm(url, params, false, new LoginResponseHandler(this));
		}

		//region Callbacks

		/**
		 * Called after the player's roles have been loaded.
		 */
		final void runSessionAuth() {
			RuleManager.getInstance().requestRules(0, new AutoLoginCallback(this));
		}

		/**
		 * Reports the login result to the callback.
		 */
		void onLoginResult(boolean isSuccess, int statusCode, String statusText) {
			// This notification is sent on failure as well as success, before the caller's
			// callback runs.
			RoleManager.notifyDataChanged(1);

			if (callback != null) {
				if (isSuccess) {
					// On success the caller gets code 1 and the shared player info that the
					// handler has just filled in; on failure it gets the handler's status code and
					// message and a null player info.
					callback.onLoginResult(1, GameApp.getDeviceManager(getContext()).getPlayerInfo(), null);
				} else {
					callback.onLoginResult(statusCode, null, statusText);
				}
			}
		}

		//endregion

		//endregion
	}
	//endregion

	//region Fields
	Dao<AccountRecord, String> accountDao;

	/**
	 * The constructor never sets this, so it is null rather than UNKNOWN until the first login
	 * attempt; isLoggedIn is false in that case.
	 */
	LoginState state;
	LoginCtrlInfo loginInfo = null;
	private HashMap<String, Integer> typeCodes = null;
	/**
	 * Set once the push token has been sent during the current login, so it is sent at most once
	 * until a logout clears the flag.
	 */
	private boolean deviceInfoUpdated = false;
	//endregion

	//region Constructors
	public LoginManager(Context context) {
		super(context);
		try {
			// If this fails, accountDao stays null. The account tasks then throw inside their try
			// blocks, print the error, and still call their callbacks.
			accountDao = DbManager.getInstance(this.context).getAccountDao();
		} catch(Exception e) {
			e.printStackTrace();
		}
		typeCodes = new HashMap<String, Integer>();
		// Passing null saves nothing and only loads the stored values, so a new manager starts
		// from whatever the last session persisted.
		setLoginInfo((LoginCtrlInfo) null);

		RoleManager.notifyDataChanged(0);
	}
	//endregion

	//region login Ctrl Info
	public void setLoginInfo(LoginCtrlInfo loginCtrlInfo) {
		this.loginInfo = loginCtrlInfo;
		if (this.loginInfo != null) {
			// 设置新值, save一下
			saveLoginCtrlInfo(this.loginInfo);
		}

		// The values are reloaded from preferences after a save, so loginInfo holds the stored
		// copy and not the caller's object.
		this.loginInfo = loadLoginCtrlInfo();
	}

	public boolean isAutoLoginAvailable() {
		boolean retFlag = false;

		if (GameApp.getDeviceManager(getContext()).isAutoLogin()) {

			Long currentTime = System.currentTimeMillis();
			Long lastLoginTime = loginInfo.getLastLoginTime();
			// Integer division counts only whole days. For example, 31 days and 5 hours gives 31,
			// which is over 30 and blocks auto-login, while 30 days and 23 hours gives 30 and
			// still allows it. A stored time of 0, the default after logout, gives a huge count
			// and blocks auto-login.
			Long dateCount = (currentTime - lastLoginTime) / (1000 * 60 * 60 * 24);
			if (dateCount > 30) {
				LOG.info(
						 "=====> last login is before 30 days... [currentTime:" + currentTime + ", lastLoginTime:" + lastLoginTime + "]");
				//需要重新登录
			} else {
				LOG.debug(
						  "=====> last login time info [currentTime:" + currentTime + ", lastLoginTime:" + lastLoginTime + ", dateCount:" + dateCount + "]");
				// Even within the 30-day window, auto-login also needs the stored flag, which only
				// a successful login sets to true.
				retFlag = loginInfo.getAutoLogin();
			}
		}

		return retFlag;
	}

	public String getLastAccountId() {
		return loginInfo.getAccountId();
	}

	public String getLastPassword() {
		return loginInfo.getPassword();
	}

	public String getLastSessionId() {
		return loginInfo.getSessionId();
	}

	public String getSavedPassword() {
		return loginInfo.getPassword();
	}

	public int getTypeCode(String type) {
		// The type must have an entry: for a missing key, get returns null and intValue throws
		// NullPointerException.
		return typeCodes.get(type).intValue();
	}

	/**
	 * Determines if the user is logged in.
	 */
	public boolean isLoggedIn() {
		return state == LoginState.LOGIN;
	}

	public LoginState getLoginState() {
		return state;
	}
	//endregion

	//region Database

	/**
	 * Loads the previous set of accounts.
	 */
	public void loadRecentAccounts(AccountDbCallback callback) {
		(new LoadAccountsTask()).execute(callback);
	}

	/**
	 * Saves the account to the database.
	 */
	public void saveAccount(AccountRecord account, AccountDbCallback callback) {
		(new SaveAccountTask()).start(account, callback);
	}

	/**
	 * Deletes a cached account in the database.
	 * @param accountId The ID of the account to delete.
	 */
	public void deleteAccount(String accountId, AccountDbCallback callback) {
		(new DeleteAccountTask()).start(accountId, callback);
	}

	/**
	 * Converts an account object to a map and adds it to the list.
	 */
	private void addAccountToList(ArrayList<HashMap<String, Object>> accounts, AccountRecord item) {
		// Only the header, id and password are copied; the stored password length is not put in
		// the map.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(ITEM_USER_HEADER, item.getUserHeader());
		map.put(ITEM_ACCOUNT_ID, item.getAccountId());
		map.put(ITEM_PASSWORD, item.getPassword());
		accounts.add(map);
	}
	//endregion

	//region Actions
	/**
	 * Attempts to login to the server.
	 */
	public void login(String accountId, String passwordMd5, LoginResultCallback callback) {
		(new LoginRequest()).start(accountId, passwordMd5, callback);
	}

	/**
	 * Attempts to login to the server using the credentials entered on the last successful login.
	 */
	public void loginWithSavedAccount(LoginResultCallback callback) {
		(new LoginRequest()).start(loginInfo.getAccountId(), loginInfo.getPassword(), callback);
	}

	/**
	 * Sends a logout request to the server; once it answers, logs in again with the saved
	 * account.
	 */
	public void logout(LoginResultCallback callback) {
		// The request carries no form parameters. What happens after the server answers is left to
		// LogoutCallback.
		String url = ApiClient.apiHttpsBase + "/mall/index.php/user/logout";
		GameApp.getDataManager(context).postForm(url, null, true,
				new LogoutCallback(this, callback));
	}

	/**
	 * Logs out, resetting the saved login values.  The result of the
	 * operation is passed to the given callback.
	 */
	public void logoutAndNotify(String sessionId, ResultCallback callback) {
		(new LogoutTask()).start(sessionId, callback);
	}

	public void refreshDeviceInfo() {
		// The push token is only registered for a logged-in user.
		if (getLoginState() != LoginState.LOGIN) {
			return;
		}

		updateDeviceInfo(GameApp.getDeviceManager(null).getPlayerInfo().getUserId(), true);
	}

	void updateDeviceInfo(String gameName, boolean isOn) {

		if (isOn) {
			// An empty push token leaves the flag false, so a later refreshDeviceInfo can still
			// send it once a token exists.
			if (!deviceInfoUpdated && GameApp.pushToken.length() > 0) {
				deviceInfoUpdated = true;

				String url = ApiClient.apiHttpsBase + "/mall/index.php/user/update_user_device_info";

				HttpRequest request = new HttpRequest(url, true, 1);
				request.addParam("device_id", GameApp.pushToken);
				request.send();
			}
		} else {
			// Clearing the flag on logout makes the next login send the token again.
			deviceInfoUpdated = false;
		}

	}

	//region Auto-Login Functionality

	void saveLoginCtrlInfo(LoginCtrlInfo loginCtrlInfo) {

		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(LoginCtrlInfo.AUTO_LOGIN_KEY, loginCtrlInfo.getAutoLogin());
		editor.putString(LoginCtrlInfo.ACCOUNT_ID_KEY, loginCtrlInfo.getAccountId());
		editor.putString(LoginCtrlInfo.PASSWORD_KEY, loginCtrlInfo.getPassword());
		editor.putLong(LoginCtrlInfo.LAST_LOGIN_TIME_KEY, loginCtrlInfo.getLastLoginTime());
		editor.putString(LoginCtrlInfo.SESSION_ID_KEY, loginCtrlInfo.getSessionId());

		// commit writes the preferences synchronously, so the reload below reads the new values.
		editor.commit();

		loginInfo = loadLoginCtrlInfo();
	}

	private LoginCtrlInfo loadLoginCtrlInfo() {
		LoginCtrlInfo loginCtrlInfo = new LoginCtrlInfo();
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);

		// The defaults (false, empty strings, time 0) are what a fresh install or a logged-out
		// user reads back.
		boolean autoLogin = prefs.getBoolean(LoginCtrlInfo.AUTO_LOGIN_KEY, false);
		loginCtrlInfo.setAutoLogin(autoLogin);
		loginCtrlInfo.setAccountId(prefs.getString(LoginCtrlInfo.ACCOUNT_ID_KEY, ""));
		loginCtrlInfo.setPassword(prefs.getString(LoginCtrlInfo.PASSWORD_KEY, ""));
		loginCtrlInfo.setLastLoginTime(prefs.getLong(LoginCtrlInfo.LAST_LOGIN_TIME_KEY, 0));
		loginCtrlInfo.setSessionId(prefs.getString(LoginCtrlInfo.SESSION_ID_KEY, ""));
		return loginCtrlInfo;
	}

	public void rememberAccount(String accountId, String passwordMd5) {
		// Only the password is changed; the other stored fields are kept as loaded.
		LoginCtrlInfo ctrlInfo = loadLoginCtrlInfo();
		ctrlInfo.setPassword(passwordMd5);
		saveLoginCtrlInfo(ctrlInfo);

		// The delete and the save below run as separate AsyncTasks. Under AsyncTask's default
		// serial executor the old row is removed before the new one is written.
		deleteAccount(accountId, null);

		AccountRecord record = new AccountRecord();
		record.setAccountId(accountId);
		record.setPassword(passwordMd5);
		// The cached row keeps no header or password length, so the account list will show null
		// for the header.
		record.setUserHeader(null);
		record.setPasswordLength(null);
		saveAccount(record, null);
	}

	void onLogout(boolean fromTokenExpired) {
		LoginCtrlInfo loginCtrlInfo = new LoginCtrlInfo();
		loginCtrlInfo.setAutoLogin(false);
		loginCtrlInfo.setAccountId("");
		loginCtrlInfo.setPassword("");
		loginCtrlInfo.setLastLoginTime(0);
		loginCtrlInfo.setSessionId("");

		saveLoginCtrlInfo(loginCtrlInfo);
		state = LoginState.LOGOUT;

		if (fromTokenExpired) {
			String token_expired_str = getContext().getString(R.string.login_error_token_expired);
			// The duration argument passed here is the message's character count.
			ToastUtil.showToastWithDuration(getContext(), token_expired_str, token_expired_str.length());

			Intent intent = new Intent(getContext(), LoginActivity.class);
			// A new task is required because this context may not be an Activity when the activity
			// is started.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);

			LOG.debug("=====> do logout work");
		}
	}
	//endregion
	//endregion

	//region User Info
	PlayerInfo parseUserInfo(JSONObject data, PlayerInfo info) {
		try {
			info.sessionId = JsonUtil.getString(data, "sessionid");
			info.uuid = JsonUtil.getString(data, "uuid");
			info.nickname = JsonUtil.getString(data, "nickname");
			info.displayNameOverride = JsonUtil.getString(data, "webname");
			info.sellerKey = JsonUtil.getString(data, "real_name");
			info.avatarDefault = JsonUtil.getString(data, "headname");
			// An empty avatar name from the server is replaced with the built-in default name.
			if (info.avatarDefault.isEmpty()) {
				info.avatarDefault = "head_def";
			}
			info.level = JsonUtil.getInt(data, "iscomplete");
			info.locked = JsonUtil.getInt(data, "istemp", 0) == 1;
			info.rank = JsonUtil.getInt(data, "points");
			info.flags = JsonUtil.getInt(data, "credit");
			info.loginState = JsonUtil.getInt(data, "isseller");

			info.hasExtra = false;
			// The seller block is only read when isseller is 1. If seller or studio is missing,
			// getJSONObject throws and the catch below ends parsing, leaving the fields read so
			// far in place.
			if (info.loginState == 1) {
				// Seller data
				JSONObject seller = data.getJSONObject("seller");
				JSONObject studio = seller.getJSONObject("studio");

				info.duanwei = new PlayerInfo.DuanweiInfo();
				info.duanwei.authFlag = JsonUtil.getInt(studio, "isstudio");
				info.duanwei.authTitle = JsonUtil.getString(studio, "studio_uuid");

				info.duanwei.authCode = JsonUtil.getString(studio, "studio_name");
				info.duanwei.authLevel = JsonUtil.getInt(studio, "role_in_studio");

				info.duanwei.duanweiScore = JsonUtil.getInt(studio, "mallvip", 0);
				info.duanwei.duanweiName = JsonUtil.getString(studio, "vip_name");
				info.duanwei.duanweiIcon = JsonUtil.getString(studio, "mall_yearfee_endtime");

				info.hasExtra = JsonUtil.getInt(studio, "is_mall_my_seller") != 0;
				info.duanwei.weight = JsonUtil.getInt(studio, "mall_recommend");
			}

			// Contact data is optional and is only replaced when the response has an ip object.
			if (data.has("ip")) {
				info.contact = new PlayerInfo.ContactInfo();
				JSONObject ip = data.getJSONObject("ip");
				info.contact.accountName = JsonUtil.getString(ip, "curip");
				info.contact.accountId = JsonUtil.getString(ip, "curip_city");
				info.contact.accountNo = JsonUtil.getString(ip, "previp");
				info.contact.accountSub = JsonUtil.getString(ip, "previp_city");
			}


			// Today's sign-in flag is reset first, then set from today_sign, which counts as
			// signed only when it equals 1.
			SignIn.getInstance().resetToday();
			boolean flag = JsonUtil.getInt(data, "today_sign", 0) == 1;
			SignIn.getInstance().setSignedToday(flag);

			//freelol基础数据
			Object fairylolData = data.opt("freelol");
			// opt returns null for a missing key, so rank stats are only built when the freelol
			// object is present.
			if (fairylolData != null) {
				JSONObject jsonData = (JSONObject) fairylolData;

				info.rankStats = new PlayerInfo.RankStats();
				info.rankStats.authRank = JsonUtil.getInt(jsonData, "purchase_credit");
				info.rankStats.rankScore = JsonUtil.getInt(jsonData, "honor_credit");

				//最高认证段位
				info.rankStats.authDuanwei.name = JsonUtil.getString(jsonData, "max_auth_duanwei");
				info.rankStats.authDuanwei.count = JsonUtil.getInt(jsonData, "max_auth_duanwei_weight");

				//最高段位
				info.rankStats.maxDuanwei.name = JsonUtil.getString(jsonData, "max_duanwei");
				info.rankStats.maxDuanwei.count = JsonUtil.getInt(jsonData, "max_duanwei_weight");
			}
		} catch (JSONException err) {
			// Both catch blocks print the error and fall through, so the caller always gets info
			// back, possibly only partly updated.
			err.printStackTrace();
		} catch (Exception err) {
			err.printStackTrace();
		}

		return info;
	}
	//endregion

	public void forceLogout() {
		// This writes the same blank control data as onLogout, but it also resets the push-token
		// flag and stops the order hint service.
		LoginCtrlInfo loginCtrlInfo = new LoginCtrlInfo();
		loginCtrlInfo.setAutoLogin(false);
		loginCtrlInfo.setAccountId("");
		loginCtrlInfo.setPassword("");
		loginCtrlInfo.setLastLoginTime(0);
		loginCtrlInfo.setSessionId("");

		saveLoginCtrlInfo(loginCtrlInfo);
		state = LoginState.LOGOUT;

		RoleManager.notifyDataChanged(2);
		updateDeviceInfo("", false);

		//注销service
		GameApp.getInstance().stopService(new Intent(GameApp.getInstance(), OrderDeliverHintService.class));
	}

	// 缓存用户信息
	public void rememberUser(PlayerInfo playerInfo) {
		AccountRecord record = new AccountRecord();
		// Only the id and password are cached. Because the row is saved with createOrUpdate, an
		// existing row for the same id is updated rather than duplicated.
		record.setAccountId(playerInfo.getUserId());
		record.setPassword(playerInfo.getPassword());
		saveAccount(record, null);
	}

	//region Tasks

	/** Asynchronously removes a previously-saved account. */
	private class DeleteAccountTask extends AsyncTask<Void,Void,Void> {
		//region Fields
		int code;
		String accountId = "";
		AccountDbCallback callback = null;
		//endregion

		//region Methods
		public void start(String accountId, AccountDbCallback callback) {
			this.accountId = accountId;
			this.callback = callback;
			// The task is executed from start, so each instance runs at most once.
			this.execute();
		}
		//endregion

		//region Callbacks

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Deleting an id with no row is not treated as an error here, and any exception is
				// printed and swallowed.
				accountDao.deleteById(this.accountId);
			} catch (Exception exception) {
				exception.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (callback != null) {
				// onEmpty is called whether or not the delete succeeded.
				callback.onEmpty();
			}
		}
		//endregion
	}

	/** Asynchronously saves an account. */
	private class SaveAccountTask extends AsyncTask<Void, Void, Void> {
		//region Fields
		AccountRecord		account;
		AccountDbCallback	callback = null;
		//endregion

		//region Methods

		public void start(AccountRecord account, AccountDbCallback callback) {
			this.account = account;
			this.callback = callback;
			this.execute();
		}

		//endregion

		//region Callbacks

		@Override
		protected Void doInBackground(Void... arg0) {

			Dao.CreateOrUpdateStatus status = null;
			try {
				// createOrUpdate is used when the table exists; otherwise a plain create is
				// attempted. Errors in either are printed and swallowed.
				if (accountDao.isTableExists()) {
					status = accountDao.createOrUpdate(account);
					LOG.debug(
							  "=====> status [created:" + status.isCreated() + ", updated:" + status.isUpdated() + ", numLinesChanged:" + status.getNumLinesChanged() + "]");
				} else {
					accountDao.create(account);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}

			long count = 0;
			try {
				// The row count is read only for the debug log.
				count = accountDao.countOf();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			LOG.debug("=====> insert a data to db, data count:" + count);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (callback != null) {
				// The callback runs on the main thread after the write, whether or not it
				// succeeded.
				callback.onFinished();
			}
		}
		//endregion
	}

	/** Loads previously-saved accounts from the local database. */
	class LoadAccountsTask extends AsyncTask<AccountDbCallback, Void, ArrayList<HashMap<String, Object>>> {

		AccountDbCallback callback = null;

		/** Initializes a new instance of the {@link LoadAccountsTask} class. */
		private LoadAccountsTask() {
		}

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(AccountDbCallback... callbacks) {
			// The callback comes from the execute arguments, so execute must be given at least one
			// callback.
			callback = callbacks[0];

			ArrayList<HashMap<String, Object>> mAccountList = new ArrayList<HashMap<String, Object>>();
			List<AccountRecord> accountList = new ArrayList<AccountRecord>();

			try {
				// The query returns at most the 8 most recently stamped accounts, newest first.
				String sql = "SELECT accountid, password, userheader, password_length FROM "
							 + ACCOUNT_TABLE
							 + " ORDER BY timestamp DESC limit 8";
				RawRowMapper<AccountRecord> mapper = new AccountRowMapper(this);
				GenericRawResults<AccountRecord> rawAccounts = accountDao.queryRaw(sql, mapper);
				accountList = rawAccounts.getResults();
				for (AccountRecord item : accountList) {
					addAccountToList(mAccountList, item);
				}
			} catch (Exception ex) {
				// Any query failure leaves the list empty or partly filled, and that list is still
				// handed to the callback.
				ex.printStackTrace();
			}

			return mAccountList;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, Object>> result) {
			if (callback != null) {
				callback.onLoaded(result);
			}
		}
	}

	/** Asynchronously clears the saved login. */
	private class LogoutTask extends AsyncTask<Void, Void, Void> {
		//region Fields
		String accountId = "";
		ResultCallback callback = null;
		/**
		 * Nothing shown assigns this field, so it stays 0: onLogout always runs and the callback
		 * receives 0.
		 */
		int result = 0;
		//endregion

		//region Methods

		public void start(String accountId, ResultCallback callback) {
			this.accountId = accountId;
			this.callback = callback;
			this.execute();
		}

		//endregion

		//region Callbacks

		@Override
		protected Void doInBackground(Void... arg0) {
			if (this.result == 0) {
				// onLogout(false) clears the stored login and sets LOGOUT without showing a toast
				// or opening the login screen.
				onLogout(false);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			RoleManager.notifyDataChanged(2);
			if (callback != null) {
				callback.onResult(this.result);
			}

			// Resetting the push-token flag makes the token be sent again after the next login.
			updateDeviceInfo("", false);
		}

		//endregion
	}
	//endregion
}
