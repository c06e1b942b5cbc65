/*
 * Logs in once, then reruns the application's onCreate to act as a fresh process. It walks
 * LaunchActivity to WelcomeActivity to MainActivity, checking that the saved account signs in on
 * the way with exactly one new server session.
 */
package com.telralor.freelol.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.ui.main.MainActivity;
import com.telralor.freelol.ui.welcome.LaunchActivity;
import com.telralor.freelol.ui.welcome.WelcomeActivity;
import com.telralor.freelol.update.UpdateChecker;
import com.telralor.game.chongnengbase.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After a login, the next start logs in with the saved account on the welcome screen, then opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest extends AccountTestBase {

    @Test
    public void nextStartLogsInBeforeMain() {
        LoginActivity login = LoginTest.login("13900000002", "seller123");
        idleUntil(login::isFinishing);

        // A new process: the application starts over with only what it saved (guide already seen).
        GameApp app = (GameApp) RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value is in place before the application restarts
        // and the launch screens start.
        app.getSharedPreferences(UpdateChecker.PREF_WELCOME_NAV_INFO, 0).edit()
                .putInt("version", AppInfo.getVersionCode(app)).commit();
        app.onCreate();
        // The restart drops the in-memory login, so only the saved data remains.
        assertFalse(GameApp.getSettingsManager(app).isLoggedIn());
        // Counting sessions here lets the later check prove the automatic login added exactly one
        // session.
        int sessions = server.state().sessions.size();

        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent welcome = nextStarted();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        Robolectric.buildActivity(WelcomeActivity.class, welcome).setup();
        Intent[] main = new Intent[1];
        // The one-slot array lets the lambda keep the intent it polled, since nextStarted removes
        // it from the queue.
        idleUntil(() -> (main[0] = nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        assertTrue(GameApp.getSettingsManager(app).isLoggedIn());
        assertEquals(sessions + 1, server.state().sessions.size());
        // The nickname must match the server's data for this account once the automatic login has
        // finished.
        assertEquals("阿南", GameApp.getDeviceManager(app).getPlayerInfo().getNickname());
    }
}
