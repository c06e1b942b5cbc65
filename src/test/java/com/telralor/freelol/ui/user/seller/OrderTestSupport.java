/*
 * Shared helpers for the seller order tests. start() resets HttpClientFactory statics and starts a
 * StubServer; the caller owns it and must stop it. login waits for LoginManager's callback and
 * fails unless it reports success. openDetail builds MainActivity, opens SellerOrderActivity on a
 * tab, taps an order's row and waits for its detail page. pickMenu opens the detail's popup menu
 * and selects an entry by its title. until is the polling loop used by all of them.
 */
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
        // sharedClient is cleared as well as certLoaded, so nothing built for an earlier test in
        // this JVM is reused.
        java.lang.reflect.Field client = f.getDeclaredField("sharedClient");
        client.setAccessible(true);
        client.set(null, null);
        StubServer server = StubServer.start();
        server.pointJvmAtMe();
        return server;
    }

    static void login(String phone, String password) {
        // The result starts at 0 while waiting, becomes 1 on code 1 and 2 on any other code. A
        // failed login therefore fails with expected 1 but was 2, instead of timing out.
        AtomicInteger result = new AtomicInteger();
        GameApp.getSettingsManager(RuntimeEnvironment.getApplication())
                .login(phone, State.encodeToken(password), (code, info, msg) -> result.set(code == 1 ? 1 : 2));
        until(() -> result.get() != 0);
        assertEquals(1, result.get());
    }

    /** The seller's order list as the deliver notification opens it, with the order's row tapped: its detail page. */
    static com.telralor.freelol.ui.user.seller.SellerOrderActivity openDetail(String orderNo, int tab) {
        // MainActivity is built first and not kept.
        org.robolectric.Robolectric.buildActivity(com.telralor.freelol.ui.main.MainActivity.class).setup();
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), SellerOrderActivity.class);
        SellerOrderActivity activity = org.robolectric.Robolectric.buildActivity(SellerOrderActivity.class, intent).setup().get();
        android.view.View root = activity.getWindow().getDecorView();
        // With no extras the activity starts on tab 1, the to-deliver tab, so the pager is
        // switched only for other tabs.
        if (tab != 1) ((android.support.v4.view.ViewPager) activity.findViewById(com.telralor.freelol.R.id.pager_order)).setCurrentItem(tab);
        until(() -> SellerOrderListTest.shown(root, orderNo) != null);
        ((android.view.View) SellerOrderListTest.shown(root, orderNo).getParent().getParent()).performClick();
        // The detail page is ready once its order-number view exists and shows the requested
        // number.
        until(() -> activity.findViewById(com.telralor.freelol.R.id.orderdetail_dd_no) != null && orderNo.equals(
                ((android.widget.TextView) activity.findViewById(com.telralor.freelol.R.id.orderdetail_dd_no)).getText().toString()));
        return activity;
    }

    /** Taps the order detail's menu icon and picks the entry with this text. */
    static void pickMenu(android.app.Activity activity, String entry) {
        activity.findViewById(com.telralor.freelol.R.id.title_right_icon).performClick();
        // Entries are Maps, and each one's "title" is compared with the wanted text. The first
        // match is clicked with a null view and its position as the id. If no entry matches, an
        // AssertionError is thrown.
        android.widget.ListView list = SellerOrderDetailTest.popup().getContentView().findViewById(com.telralor.freelol.R.id.right_menu_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("title")).equals(entry)) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    /** A row a user taps: after layout it is shown and has a size. */
    static void assertShownWithSize(android.view.View v) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue("shown", v.isShown());
        assertTrue("has a height", v.getHeight() > 0);
    }

    /** Idles the main looper until the condition holds (network answers arrive on other threads). */
    static void until(BooleanSupplier condition) {
        // There is a 10 s deadline, and the timeout is checked before each idle. If the condition
        // already holds, only the final idle runs.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
