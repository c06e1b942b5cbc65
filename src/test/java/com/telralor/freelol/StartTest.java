package com.telralor.freelol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.telralor.freelol.ui.main.MainActivity;
import com.telralor.freelol.ui.welcome.LaunchActivity;
import com.telralor.freelol.ui.welcome.WelcomeActivity;
import com.telralor.freelol.ui.welcome.WelcomeNavActivity;
import com.telralor.freelol.update.UpdateChecker;
import com.telralor.game.chongnengbase.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start job: launcher, welcome screen, the guide on a version's first run, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the launcher, then the welcome screen it opens; returns what the welcome screen opens after the splash. */
    static Intent launchToWelcomeEnd() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent welcome = next();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        Robolectric.buildActivity(WelcomeActivity.class, welcome).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return next();
    }

    @Test
    public void firstRunOfVersionShowsGuideThenMain() {
        Intent nav = launchToWelcomeEnd();
        assertEquals(WelcomeNavActivity.class.getName(), nav.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(WelcomeNavActivity.class, nav).setup().get();
        guide.findViewById(R.id.nav_enter).performClick();
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // The guide is recorded as seen for this version.
        int seen = guide.getSharedPreferences(UpdateChecker.PREF_WELCOME_NAV_INFO, 0).getInt("version", -1);
        assertEquals(AppInfo.getVersionCode(guide), seen);
        Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    @Test
    public void laterStartGoesStraightToMain() {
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
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, quit).create().get();
        assertTrue(launch.isFinishing());
        assertTrue(GameApp.isRestartPending());
    }

    @Test
    public void pinnedIdsResolveToTheirNames() throws Exception {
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
