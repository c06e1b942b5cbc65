/*
 * Integer result codes grouped by range: 1xxx login rejections, 2xxx server error or timeout, 3xxx
 * cancellation, 10xxx token problems, 20xxx binding problems.
 */
package com.telralor.freelol.login;

public class StatusCode {
	public static final int LOGIN_ERROR_ACCOUNT = 1001;
	public static final int LOGIN_ERROR_PASSWORD = 1002;
	public static final int LOGIN_ERROR_LOCKED = 1003;
	public static final int LOGIN_ERROR_OTHER = 1004;
	public static final int LOGIN_SERVER_ERROR	= 2001;
	public static final int LOGIN_TIMEOUT = 2002;
	public static final int LOGIN_CANCELLED = 3001;

	/**
	 * -1 lies outside every range, so it never matches another constant here.
	 */
	public static final int CODE_UNKNOWN = -1;
	public static final int CODE_TOKEN_INVALID = 10001;
	public static final int CODE_TOKEN_EXPIRED = 10002;
	public static final int CODE_BIND_ERROR = 20001;
	public static final int CODE_BIND_FAILED = 20002;

	
}
