/*
 * Drives the personal info page through one logged-in session: it checks the profile the stub
 * server returns, flips the auto-login switch, and signs out through a confirmation popup. The
 * steps must run in this order, because sign-out ends the session that the earlier checks use.
 * Helpers such as login, open, idleUntil and the server field are inherited from PersonalSteps.
 */
package com.telralor.freelol.ui.user.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.ui.user.PersonalInfoManageFgt;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** My account (the personal page's header row): the profile from view_user_info, the auto-login switch, log out. */
public class AccountPageTest extends PersonalSteps {

    @Test
    public void profileLoadsAutoLoginTogglesAndLogoutEndsTheSession() {
        login();
        // The session id is captured before sign-out, so the last step can check that the server
        // dropped exactly this session.
        String sid = GameApp.getDeviceManager(null).getPlayerInfo().getSessionId();
        FragmentActivity a = open(PersonalInfoManageFgt.class);
        View root = top(a).getView();
        // The profile arrives asynchronously and getGameIfReady stays null until then, so the
        // nickname and mail checks must wait here.
        idleUntil("profile", () -> GameApp.getDeviceManager(null).getGameIfReady() != null);
        assertEquals("小西", text(root, R.id.personal_nickname_tv));
        assertEquals("xi@mail.example", GameApp.getDeviceManager(null).getGameIfReady().getValue("mail"));

        CheckBox auto = root.findViewById(R.id.personal_auto_login_cb);
        assertTrue(auto.isChecked());
        // The test clicks the surrounding row rather than the checkbox, and expects the box and
        // the stored auto-login flag to change together.
        click(root, R.id.personal_auto_login_ll);
        assertFalse(auto.isChecked());
        assertFalse(GameApp.getDeviceManager(null).isAutoLogin());

        click(root, R.id.app_signout);
        // The confirmation is a PopupWindow and is not in the activity's view tree, so it is
        // fetched from the application shadow.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("确定退出登录？", text(confirm.getContentView(), R.id.confirm_tip));
        click(confirm.getContentView(), R.id.confirm_ok);
        assertEquals(5651, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        assertFalse(GameApp.getSettingsManager(null).isLoggedIn());
        // The server may end the session after the local logout, so this polls instead of
        // asserting once.
        idleUntil("session ended", () -> !server.state().sessions.containsKey(sid));
    }
}
