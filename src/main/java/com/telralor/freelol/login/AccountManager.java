/*
 * Sends account forms and verification-code requests to the mall user endpoints and reports each
 * outcome through an AccountListener. register, findPassword and modifyPassword all go through
 * submitForm, which picks the URL and fields by type, while the three send*Vcode wrappers go
 * through requestVcode. Both paths clear lastError and then post through the app data manager. The
 * callback comes from createCallback and carries the type, the account hash and the form.
 * handleResponse takes those same values, decides success from the reply's status, keeps the
 * server's msg in lastError on failure, and dispatches by type to one handler per listener method.
 */
package com.telralor.freelol.login;

import android.content.Context;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.roots.ContextHolderBase;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.game.chongnengbase.Md5Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager extends ContextHolderBase {

	public static interface AccountListener {
		void onRegisterDone(boolean success, String message);
		void onPasswordSet(boolean success, String message);
		void onModifyDone(boolean success, String message);
		void onVcodeSent(boolean success, String message);
	}

	public static class FormData {
		public String account = "";
		public String oldPassword = "";
		public String password = "";
		public String vcode = "";
		public String referrer = "";
	}

	/**
	 * Request kinds that choose the URL and fields in submitForm and the handler in
	 * handleResponse; typeSendVcode is passed only by requestVcode.
	 */
	private final int typeRegister = 1;
	private final int typeFindPassword = 2;
	private final int typeModifyPassword = 3;
	private final int typeSendVcode = 4;
	/**
	 * Server error text from the latest non-ok reply. It is emptied before each request, and when
	 * it is empty the handlers fall back to a fixed message. This one field is shared by every
	 * request made on this instance.
	 */
	String lastError = "";

	public AccountManager(Context activity) {
		super(activity);
	}

	private ApiClient.StringCallback createCallback(int type, String accountHash, FormData form, AccountListener listener) {
		return new AccountCallback(this, listener, type, accountHash, form);
	}

	public void register(FormData form, AccountListener listener) {
		submitForm(form, typeRegister, listener);
	}

	public void findPassword(FormData form, AccountListener listener) {
		submitForm(form, typeFindPassword, listener);
	}

	public void modifyPassword(FormData form, AccountListener listener) {
		submitForm(form, typeModifyPassword, listener);
	}

	/**
	 * Any type other than typeRegister or typeFindPassword takes the modify-password URL, and that
	 * branch is the only one posted with secure set to true.
	 */
	public void submitForm(FormData form, int type, AccountListener listener) {
		boolean secure = false;
		String postUrl;
		if (type == typeRegister) {
			postUrl = ApiClient.apiHttpsBase + "/mall/index.php/user/regist";
		} else if (type == typeFindPassword) {
			postUrl = ApiClient.apiHttpsBase + "/mall/index.php/user/find_login_password";
		} else {
			postUrl = ApiClient.apiHttpsBase + "/mall/index.php/user/modify_login_password";
			secure = true;
		}

		// accid is the MD5 hex of the account, and the same hash goes into the callback; the raw
		// account fills both userid and phone.
		String accountHash = Md5Util.md5Hex(form.account);
		String encodedPass = AppUtils.encodeToken(form.password);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", form.account));
		params.add(new BasicNameValuePair("accid", accountHash));
		params.add(new BasicNameValuePair("phone", form.account));
		params.add(new BasicNameValuePair("tuijian", form.referrer));
		// Register and find-password send vcode plus the encoded new password as password. Modify
		// sends new_password and old_password, both encoded, and no vcode.
		if (type != typeModifyPassword) {
			params.add(new BasicNameValuePair("vcode", form.vcode));
			params.add(new BasicNameValuePair("password", encodedPass));
		} else {
			params.add(new BasicNameValuePair("new_password", encodedPass));
			String encodedOld = AppUtils.encodeToken(form.oldPassword);
			params.add(new BasicNameValuePair("old_password", encodedOld));
		}

		ApiClient.StringCallback callback = createCallback(type, accountHash, form, listener);
		lastError = "";
		GameApp.getDataManager(getContext()).postForm(postUrl, params, secure, callback);
	}

	public void sendRegisterVcode(String phone, AccountListener listener) {
		requestVcode(phone, "1", listener);
	}

	public void sendFindPasswordVcode(String phone, AccountListener listener) {
		requestVcode(phone, "2", listener);
	}

	public void sendModifyVcode(String phone, AccountListener listener) {
		requestVcode(phone, "3", listener);
	}

	/**
	 * scene is the string type code chosen by the wrappers: "1" for register, "2" for find
	 * password and "3" for modify.
	 */
	private void requestVcode(String phone, String scene, AccountListener listener) {
		String postUrl = ApiClient.apiHttpsBase + "/mall/index.php/user/send_vcode";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("type", scene));

		// sign is the MD5 hex of phone, then scene, then a fixed suffix, so phone 13800000000 with
		// scene "1" hashes "138000000001" followed by that suffix.
		String sign = Md5Util.md5Hex(String.format("%s%sSIGN_SALT_PLACEHOLDER", phone, scene));
		params.add(new BasicNameValuePair("sign", sign));

		// There is no form here, so null is passed and the phone fills the accountHash slot;
		// onVcodeResult reads neither.
		ApiClient.StringCallback callback = createCallback(typeSendVcode, phone, null, listener);
		lastError = "";
		GameApp.getDataManager(getContext()).postForm(postUrl, params, false, callback);
	}

	/**
	 * ok starts as the transport result. A reply that is not valid JSON also fails, but it leaves
	 * lastError empty, so the listener gets the fixed fallback text. A type matching none of the
	 * four constants produces no listener call.
	 */
	protected void handleResponse(AccountListener listener, int type, String accountHash, FormData form, boolean success, String response) {
		boolean ok = success;
		JSONObject json = null;
		if (ok) {
			try {
				json = new JSONObject(response);
				ok = AppUtils.parseStatusOk(json, response);
				if (!ok) {
					this.lastError = JsonUtil.getString(json, "msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ok = false;
			}
		}

		if (type == typeRegister) {
			onRegisterResult(listener, ok, json);
		} else if (type == typeFindPassword) {
			onFindPasswordResult(listener, ok, json);
		} else if (type == typeModifyPassword) {
			onModifyResult(listener, accountHash, form, ok, json);
		} else if (type == typeSendVcode) {
			onVcodeResult(listener, ok, json);
		}
	}

	private void onRegisterResult(AccountListener listener, boolean ok, JSONObject json) {
		if (ok) {
			listener.onRegisterDone(true, "注册成功");
		} else {
			String err = lastError;
			if (err.length() == 0) err = "注册失败";
			listener.onRegisterDone(false, err);
		}
	}

	private void onModifyResult(AccountListener listener, String accountHash, FormData form, boolean ok, JSONObject json) {
		if (ok) {
			// On success the account is remembered together with the encoded new password. form is
			// non-null here because only submitForm creates modify-type callbacks.
			GameApp.getSettingsManager(getContext()).rememberAccount(form.account, AppUtils.encodeToken(form.password));
			listener.onModifyDone(true, "修改成功");
		} else {
			String err = lastError;
			if (err.length() == 0) err = "修改失败";
			listener.onModifyDone(false, err);
		}
	}

	private void onFindPasswordResult(AccountListener listener, boolean ok, JSONObject json) {
		if (ok) {
			listener.onPasswordSet(true, "设置成功");
		} else {
			String err = lastError;
			if (err.length() == 0) err = "设置失败";
			listener.onPasswordSet(false, err);
		}
	}

	private void onVcodeResult(AccountListener listener, boolean ok, JSONObject json) {
		if (ok) {
			listener.onVcodeSent(true, "");
		} else {
			String err = lastError;
			if (err.length() == 0) err = "获取验证码失败";
			listener.onVcodeSent(false, err);
		}
	}
}
