/*
 * Runs the app's start path, LaunchActivity to WelcomeActivity to MainActivity, against a
 * StubServer. It then opens GameServerSelectFgt in MODE_MY_SERVER inside CommonFragmentActivity,
 * sets region, server and rank, and presses OK. Static singletons are reset before each test so
 * that earlier tests leave nothing behind. The saved choice is checked through hasSavedServer,
 * loadSavedServer and a second opening of the picker.
 */
package com.telralor.freelol.ui.user.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.R;
import com.telralor.freelol.ui.main.MainActivity;
import com.telralor.freelol.ui.welcome.LaunchActivity;
import com.telralor.freelol.ui.welcome.WelcomeActivity;
import com.telralor.freelol.update.UpdateChecker;
import com.telralor.game.chongnengbase.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Choosing "my server": region, server and rank from the stand-in's server list and game config. */
@RunWith(RobolectricTestRunner.class)
public class GameServerSelectTest {
    StubServer server;
    MainActivity main;

    /**
     * Up to 300 rounds of idling and a 20 ms sleep give about 6 s of waiting. A final idle runs
     * before the assertion.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Passing null as the target only works for static fields, and getDeclaredField finds only
     * fields declared on c itself.
     */
    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Before
    public void startApp() throws Exception {
        // A fresh process: these statics outlive one test's Application.
        setStatic(com.telralor.game.chongnengbase.HttpClientFactory.class, "certLoaded", false);
        setStatic(com.telralor.freelol.config.GameDataManager.class, "instance", null);
        setStatic(com.telralor.freelol.serverlist.ServerListLoaderRegistry.class, "instance", null);
        server = StubServer.start();
        server.pointJvmAtMe();
        // commit() writes synchronously, so this preference is in place before LaunchActivity is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences(UpdateChecker.PREF_WELCOME_NAV_INFO, 0).edit()
                .putInt("version", AppInfo.getVersionCode(RuntimeEnvironment.getApplication())).commit();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // Robolectric does not launch started activities on its own, so each intent a screen
        // starts is taken and built by hand.
        Intent welcome = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WelcomeActivity.class, welcome).setup();
        // Advancing the clock by 1100 ms runs work the welcome screen posts with a delay up to
        // that time. That work starts MainActivity, whose intent is taken next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens the picker the way LolPublishSuccessFrag does, and waits for the server list. */
    Activity openPicker() throws Exception {
        Intent it = new Intent();
        it.putExtra(GameServerSelectFgt.EVENT_KEY, GameServerSelectFgt.MODE_MY_SERVER);
        // Request code 4097 travels with the intent. The result is read later through
        // shadowOf(picker).getResultCode().
        CommonFragmentActivity.startFragmentForResult(main, null, 4097, GameServerSelectFgt.class.getName(), it);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<CommonFragmentActivity> c = Robolectric.buildActivity(CommonFragmentActivity.class, started);
        Activity picker = c.setup().get();
        android.widget.AutoCompleteTextView region = picker.findViewById(R.id.role_game_region);
        // Region entries appear only after the server list has loaded, and choosing before then
        // would race with that load.
        idleUntil(() -> region.getAdapter() != null && region.getAdapter().getCount() > 0);
        return picker;
    }

    /**
     * Setting the text directly stands in for picking from each drop-down. The final idle lets the
     * OK handler's posted work finish.
     */
    static void choose(Activity picker, String region, String server, String rank) {
        ((TextView) picker.findViewById(R.id.role_game_region)).setText(region);
        ((TextView) picker.findViewById(R.id.role_game_server)).setText(server);
        ((TextView) picker.findViewById(R.id.role_duanwei)).setText(rank);
        picker.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chosenServerIsSavedAndShownOnNextOpen() throws Exception {
        Activity picker = openPicker();
        // Nothing is saved yet because each test starts with fresh preferences.
        assertFalse(GameServerSelectFgt.hasSavedServer(GameServerSelectFgt.MODE_MY_SERVER));
        choose(picker, "网通", "德玛西亚", "黄金");
        // Success both finishes the picker and sets RESULT_OK.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        Activity again = openPicker();
        assertEquals("网通", ((TextView) again.findViewById(R.id.role_game_region)).getText().toString());
        assertEquals("德玛西亚", ((TextView) again.findViewById(R.id.role_game_server)).getText().toString());
        assertEquals("黄金", ((TextView) again.findViewById(R.id.role_duanwei)).getText().toString());
        // MODE_SEARCH keeps its own saved server, which is still empty after the MODE_MY_SERVER
        // choice.
        assertEquals("", GameServerSelectFgt.loadSavedServer(GameServerSelectFgt.MODE_SEARCH).serverName);
    }

    @Test
    public void serverOfAnotherRegionIsRefused() throws Exception {
        Activity picker = openPicker();
        // 德玛西亚 was accepted under 网通 above, so pairing it with 电信 must be refused with a toast. In
        // that case the picker stays open and nothing is saved.
        choose(picker, "电信", "德玛西亚", "");
        idleUntil(() -> "该大区没有这个服务器!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(picker.isFinishing());
        assertFalse(GameServerSelectFgt.hasSavedServer(GameServerSelectFgt.MODE_MY_SERVER));
    }
}
