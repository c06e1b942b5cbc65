/*
 * Base for the account tests: each test gets a new StubServer after the HTTP client's cached
 * fields are reset. Helpers type and click on views, then run the main looper until a toast or a
 * started activity shows up.
 */
package com.telralor.freelol.ui.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telralor.game.chongnengbase.HttpClientFactory;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared by the account tests: the stand-in server per test, the main looper idled until a result shows. */
abstract class AccountTestBase {
    StubServer server;

    @Before
    public void startServer() throws Exception {
        // Resetting certLoaded and sharedClient by reflection keeps a client built for an earlier
        // test's server from being reused.
        java.lang.reflect.Field f = HttpClientFactory.class.getDeclaredField("certLoaded");
        f.setAccessible(true);
        f.setBoolean(null, false);
        f = HttpClientFactory.class.getDeclaredField("sharedClient");
        f.setAccessible(true);
        f.set(null, null);
        server = StubServer.start();
        server.pointJvmAtMe();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * idleFor moves the looper clock forward 50 ms each round, so delayed posts come due, while
     * the 15 second limit is wall-clock time.
     */
    static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // delayed posts too (splash time)
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Waits for a toast with this text (toasts are posted from a worker thread). */
    static void awaitToast(String text) {
        // Only the latest toast is compared, so a text equal to the previous toast matches at once
        // without waiting for a new one.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Intent nextStarted() {
        // Each call removes the returned intent from the queue of started activities and gives
        // null when none is left, which callers poll for.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static LoginActivity openLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs what the activity posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // A disabled view fails the test here instead of silently ignoring the click.
        assertTrue(v.isEnabled());
        v.performClick();
        // Only runs tasks already due, so results from the server still need idleUntil or
        // awaitToast.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
