/*
 * Tests session end and password change, each after a real login through LoginTest.login. The
 * logout test probes one login-required endpoint three times: before logout, after the server-side
 * logout, and after the local forceLogout, expecting a different answer each time. The modify test
 * submits a wrong and then the right old password, then checks that the saved account logs in with
 * the new one.
 */
package com.telralor.freelol.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.login.AccountManager;
import com.telralor.freelol.net.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Log out as the personal pages join it (user/logout, then LoginManager.forceLogout), and the login password change
 * (AccountManager.modifyPassword, as ModifyLoginPswdFragment fills its form), each after a login on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutAndModifyTest extends AccountTestBase {

    /** A login-required call through the app's client; returns its error message, "" when the server said yes. */
    static String loginRequired(Context c, String path) {
        // A one-element array lets the lambda store the outcome. Null means no reply yet, which is
        // what idleUntil polls for.
        String[] msg = new String[1];
        // Code 1 becomes the empty string so callers can assert success with a single equals. Any
        // other code returns the server's message.
        GameApp.getDataManager(c).postForm(ApiClient.apiHttpsBase + path, null, true,
                (ApiClient.ResultCallback) (code, m) -> msg[0] = code == 1 ? "" : m);
        idleUntil(() -> msg[0] != null);
        return msg[0];
    }

    @Test
    public void logoutEndsSessionAndLaterCallsAreRefused() {
        LoginActivity login = LoginTest.login("13800000001", "buyer123");
        idleUntil(login::isFinishing);
        String sid = GameApp.getDeviceManager(login).getPlayerInfo().getSessionId();
        // The server must know the session before logout, so its later absence can only come from
        // the logout call.
        assertTrue(server.state().sessions.containsKey(sid));
        assertEquals("", loginRequired(login, "/mall/index.php/mallvip/fee_rules"));

        assertEquals("", loginRequired(login, "/mall/index.php/user/logout"));
        assertFalse(server.state().sessions.containsKey(sid));
        // After the server-side logout the client still holds the old session id, and the server
        // refuses with its expired-login message.
        assertEquals("登录已失效，请重新登录", loginRequired(login, "/mall/index.php/mallvip/fee_rules"));

        GameApp.getSettingsManager(login).forceLogout();
        assertFalse(GameApp.getSettingsManager(login).isAutoLoginAvailable());
        // A refusal different from the expiry message shows that forceLogout cleared the local
        // login state as well.
        assertEquals("未登录", loginRequired(login, "/mall/index.php/mallvip/fee_rules"));
    }

    /**
     * Records only the modify outcome and ignores the other callbacks. msg stays null until
     * onModifyDone runs, which is what modify waits on.
     */
    static class Result implements AccountManager.AccountListener {
        String msg;
        boolean ok;
        public void onRegisterDone(boolean s, String m) { }
        public void onPasswordSet(boolean s, String m) { }
        public void onVcodeSent(boolean s, String m) { }
        public void onModifyDone(boolean s, String m) { ok = s; msg = m; }
    }

    static Result modify(Context c, String old, String neu) {
        AccountManager.FormData data = new AccountManager.FormData();
        // The form is filled with the logged-in user id as the account, the old password and the
        // new one.
        data.account = GameApp.getDeviceManager(c).getPlayerInfo().getUserId();
        data.oldPassword = old;
        data.password = neu;
        Result r = new Result();
        GameApp.getConfigManager(c).modifyPassword(data, r);
        idleUntil(() -> r.msg != null);
        return r;
    }

    @Test
    public void modifyPasswordChecksOldOneAndSavedAccountUsesNewOne() {
        LoginActivity login = LoginTest.login("13900000002", "seller123");
        idleUntil(login::isFinishing);
        // The wrong old password is tried first, so the server's password changes only once, on
        // the right attempt.
        Result wrong = modify(login, "notmine1", "better789");
        assertFalse(wrong.ok);
        assertEquals("原密码错误", wrong.msg);
        Result right = modify(login, "seller123", "better789");
        assertTrue(right.ok);

        // The saved account now carries the new password: the login screen logs in with it as offered.
        LoginActivity next = openLogin();
        idleUntil(() -> next.<android.widget.EditText>findViewById(com.telralor.freelol.R.id.password).getText().length() > 0);
        click(next, com.telralor.freelol.R.id.login_btn);
        idleUntil(next::isFinishing);
        assertEquals(1, shadowOf(next).getResultCode());
    }
}
