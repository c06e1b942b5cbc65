/*
 * Holds the last-login state as a plain mutable bean and exposes a string key constant named after
 * each of its fields.
 */
package com.telralor.freelol.login;

public class LoginCtrlInfo {
	private static final String TAG = LoginCtrlInfo.class.getSimpleName();
		
	/**
	 * These constants are never read inside this class; the class only declares them.
	 */
	public static final String AUTO_LOGIN_KEY = "auto_login";
	public static final String ACCOUNT_ID_KEY = "last_login_accountid";
	public static final String PASSWORD_KEY = "last_login_password";
	public static final String LAST_LOGIN_TIME_KEY = "last_login_time";
	public static final String SESSION_ID_KEY = "last_login_sessionid";

	
	/**
	 * These defaults make a fresh instance read as no auto-login, empty account id, password and
	 * session id, and time 0, so getters return null only if a setter was given null.
	 */
	private boolean autoLogin = false;
	private String accountId = "";
	private String password = "";
	private long lastLoginTime = 0;
	private String sessionId = "";

	public boolean getAutoLogin() {
		return this.autoLogin;
	}
	
	public String getAccountId() {
		return this.accountId;
	}
	
	public String getPassword() {
		return this.password;
	}
	
	public long getLastLoginTime() {
		return this.lastLoginTime;
	}
	
	public String getSessionId() {
		return this.sessionId;
	}
	
	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}
	
	/**
	 * No validation happens here, so an empty or null id is stored as given.
	 */
	public void setAccountId(String aId) {
		this.accountId = aId;
	}
	
	public void setPassword(String pwd) {
		this.password = pwd;
	}
	
	public void setLastLoginTime(long loginTime) {
		this.lastLoginTime = loginTime;
	}
	
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
