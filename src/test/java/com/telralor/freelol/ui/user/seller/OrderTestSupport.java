package com.telralor.freelol.ui.user.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telralor.freelol.GameApp;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.State;
import stubserver.StubServer;

/** Starts the stand-in server for one test and logs a seeded user in through the app's LoginManager. */
final class OrderTestSupport {
    private OrderTestSupport() { }

    static StubServer start() throws Exception {
        Class<?> f = Class.forName("com.telralor.game.chongnengbase.HttpClientFactory");
        java.lang.reflect.Field loaded = f.getDeclaredField("certLoaded");
        loaded.setAccessible(true);
        loaded.setBoolean(null, false);
        java.lang.reflect.Field client = f.getDeclaredField("sharedClient");
        client.setAccessible(true);
        client.set(null, null);
        StubServer server = StubServer.start();
        server.pointJvmAtMe();
        return server;
    }

    static void login(String phone, String password) {
        AtomicInteger result = new AtomicInteger();
        GameApp.getSettingsManager(RuntimeEnvironment.getApplication())
                .login(phone, State.encodeToken(password), (code, info, msg) -> result.set(code == 1 ? 1 : 2));
        until(() -> result.get() != 0);
        assertEquals(1, result.get());
    }

    /** Idles the main looper until the condition holds (network answers arrive on other threads). */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
