/*
 * Runs the app's start path. LaunchActivity opens WelcomeActivity, and after its delayed step the
 * welcome screen opens either the guide or MainActivity, depending on the version stored in the
 * welcome-navigation preferences. Each test reuses MainScreenTest's setUp and tearDown for the
 * server and singleton state. Activities are driven by taking the next started intent and building
 * it. The quit extra is covered too, and a reflection check confirms that the pinned resource ids
 * resolve to their own names.
 */
package com.telralor.freelol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.telralor.freelol.ui.main.MainActivity;
import com.telralor.freelol.ui.main.MainScreenTest;
import com.telralor.freelol.ui.welcome.LaunchActivity;
import com.telralor.freelol.ui.welcome.WelcomeActivity;
import com.telralor.freelol.ui.welcome.WelcomeNavActivity;
import com.telralor.freelol.update.UpdateChecker;
import com.telralor.game.chongnengbase.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;

/** The start job: launcher, welcome screen, the guide on a version's first run, the main screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the stand-in server runs the JDK TLS in this JVM
public class StartTest {
    /** The stand-in server and a fresh process's singletons, as the main screen's tests set them. */
    final MainScreenTest fresh = new MainScreenTest();

    @Before
    public void startServer() throws Exception {
        // MainScreenTest.setUp runs before each test, so every test starts with the server and the
        // reset state it prepares.
        fresh.setUp();
    }

    @After
    public void stopServer() throws Exception {
        fresh.tearDown();
    }

    static Intent next() {
        // Each call removes the intent it returns from the shadow's queue, so consecutive calls
        // see successive starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the launcher, then the welcome screen it opens; returns what the welcome screen opens after the splash. */
    static Intent launchToWelcomeEnd() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent welcome = next();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        Robolectric.buildActivity(WelcomeActivity.class, welcome).setup();
        // The welcome screen starts its next activity from a delayed post, and 1100 ms of looper
        // time is the amount the test advances to reach it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return next();
    }

    @Test
    public void firstRunOfVersionShowsGuideThenMain() {
        Intent nav = launchToWelcomeEnd();
        assertEquals(WelcomeNavActivity.class.getName(), nav.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(WelcomeNavActivity.class, nav).setup().get();
        // One tap must do three things: start the main screen, finish the guide, and record the
        // version as seen.
        guide.findViewById(R.id.nav_enter).performClick();
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // The guide is recorded as seen for this version.
        int seen = guide.getSharedPreferences(UpdateChecker.PREF_WELCOME_NAV_INFO, 0).getInt("version", -1);
        // The stored value must equal the app's version code. laterStartGoesStraightToMain presets
        // this same value to skip the guide.
        assertEquals(AppInfo.getVersionCode(guide), seen);

        // the home page, loaded from the server: its platform notice and its promotions
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        android.widget.LinearLayout promos = home.findViewById(R.id.main_page_promos);
        // The promotions and the notice popup both depend on network answers. The loop idles the
        // looper in 10 ms steps for up to 15 seconds until both appear.
        long end = System.currentTimeMillis() + 15000;
        while ((promos.getChildCount() == 0 || shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertEquals("新版本商城已开放，欢迎体验。", ((android.widget.TextView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.confirm_tip)).getText().toString());
        assertEquals("每日签到领积分", ((android.widget.TextView) promos.getChildAt(0)).getText().toString());
        // A hidden retry view shows that the home load did not fail.
        assertEquals(android.view.View.GONE, home.findViewById(R.id.main_retry).getVisibility());
    }

    @Test
    public void laterStartGoesStraightToMain() {
        // Storing the current version code before launch makes the welcome screen skip the guide.
        RuntimeEnvironment.getApplication().getSharedPreferences(UpdateChecker.PREF_WELCOME_NAV_INFO, 0).edit()
                .putInt("version", AppInfo.getVersionCode(RuntimeEnvironment.getApplication())).commit();
        Intent main = launchToWelcomeEnd();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main.putExtra("pageID", 1)).setup().get();
        assertEquals(1, activity.getCurrentPage());
    }

    @Test
    public void quitExtraEndsTheApp() {
        Intent quit = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class).putExtra("Quit", true);
        // Only onCreate runs, and the Quit extra must finish the launcher there and mark a restart
        // as pending.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, quit).create().get();
        assertTrue(launch.isFinishing());
        assertTrue(GameApp.isRestartPending());
    }

    @Test
    public void pinnedIdsResolveToTheirNames() throws Exception {
        // Every int field of ResIds' nested classes, except those in StyleableIds, must resolve to
        // a resource entry whose name equals the field's name.
        for (Class<?> c : com.telralor.game.chongnengbase.ResIds.class.getDeclaredClasses()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == int.class && !c.getSimpleName().equals("StyleableIds")) {
                    String name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(f.getInt(null));
                    assertEquals(f.getName(), name);
                }
            }
        }
    }
}
