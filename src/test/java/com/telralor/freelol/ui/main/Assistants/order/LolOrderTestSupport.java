/*
 * Shared helpers for the order screen tests. start clears app singletons and the HTTP client's
 * cached state by reflection, then starts the test server and routes the JVM's traffic to it.
 * login signs in through the app's settings manager and waits for its callback, and open builds an
 * order activity from an Intent carrying a pagetype extra. The view lookups keep only shown views
 * because detail pages sit over the list in one activity. order and credit read the server's
 * state, so tests can assert what the server recorded.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telralor.freelol.GameApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.OrdersApi;
import stubserver.State;
import stubserver.StubServer;

/** Starts the stand-in server, logs a seeded user in and opens the order screens by the Intents the app builds. */
final class LolOrderTestSupport {
    private LolOrderTestSupport() { }

    static StubServer start() throws Exception {
        // Clearing the cached instances makes these managers rebuild against the new server
        // instead of keeping data from an earlier test in this JVM.
        for (String c : new String[]{"com.telralor.freelol.config.GameDataManager", "com.telralor.freelol.config.NoticeManager"}) {
            setStatic(c, "instance", null);
        }
        // Resetting certLoaded and sharedClient forces a new HTTP client, so nothing set up for a
        // previous server is reused.
        setStatic("com.telralor.game.chongnengbase.HttpClientFactory", "certLoaded", false);
        setStatic("com.telralor.game.chongnengbase.HttpClientFactory", "sharedClient", null);
        StubServer server = StubServer.start();
        server.pointJvmAtMe();
        return server;
    }

    /**
     * Reflection reaches private static fields; a wrong class or field name throws here and fails
     * the test during set-up.
     */
    static void setStatic(String cls, String field, Object value) throws Exception {
        java.lang.reflect.Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    static void login(String phone, String password) {
        // 0 means no answer yet, 1 success and 2 any other code. The wait therefore ends on either
        // outcome, and the assertion reports a failed login.
        AtomicInteger result = new AtomicInteger();
        GameApp.getSettingsManager(RuntimeEnvironment.getApplication())
                .login(phone, State.encodeToken(password), (code, info, msg) -> result.set(code == 1 ? 1 : 2));
        until(() -> result.get() != 0);
        assertEquals(1, result.get());
    }

    /** The order screen the personal page opens: LolPlayerOrderActivity or LolSellerOrderActivity with "pagetype". */
    static <T extends Activity> T open(Class<T> cls, int pagetype) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("pagetype", pagetype);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Idles the main looper until the condition holds (network answers arrive on other threads). */
    static void until(BooleanSupplier condition) {
        // The deadline is ten seconds ahead. Each round idles the main looper, then sleeps 20 ms
        // so background threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        // A last idle runs whatever was posted to the main looper along with the change the
        // condition saw, before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view whose text contains text, or null. */
    static TextView shown(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // Returns the first match that is actually shown, skipping hidden copies behind a
            // detail page; the cast requires that match to be a TextView.
            if (v.isShown()) return (TextView) v;
        }
        return null;
    }

    /** The list row (the item layout's root) holding the shown text. */
    static View row(Activity a, String text) {
        View v = shown(a, text);
        while (!(v.getParent() instanceof android.widget.ListView)) v = (View) v.getParent();
        return v;
    }

    /** The shown view with this id (the detail pages sit over the list in the same activity). */
    static View shownById(Activity a, int id) {
        ArrayList<View> all = new ArrayList<>();
        // Gathers the whole tree in pre-order, so the first shown view with the id in tree order
        // is returned.
        collect(a.getWindow().getDecorView(), all);
        for (View v : all) {
            if (v.getId() == id && v.isShown()) return v;
        }
        return null;
    }

    /**
     * Adds v before its children, depth first.
     */
    static void collect(View v, ArrayList<View> into) {
        into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
        }
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Finds a level-up order by its orderno in the server's data; returns null when none matches.
     */
    static Map<String, Object> order(StubServer server, String orderNo) {
        for (Map<String, Object> o : OrdersApi.data(server.state()).levelUpOrders) {
            if (orderNo.equals(o.get("orderno"))) return o;
        }
        return null;
    }

    /**
     * A missing value reads as -1, so a credit key absent from the user's data gives -1 instead of
     * failing.
     */
    static int num(Object v) { return v == null ? -1 : ((Number) v).intValue(); }

    static int credit(StubServer server, String phone, String key) {
        return num(server.state().userByPhone(phone).freelol.get(key));
    }
}
