/*
 * Checks that the recent-orders list on MainActivity only changes after a pull gesture, against a
 * StubServer started fresh for each test. setUp clears static singletons and cached HTTP client
 * fields by reflection and points FileUtil at the app's files directory, so nothing carries over
 * between tests. tearDown stops the server and clears that path. The test logs in, opens the main
 * page and waits for the first three rows. It then edits the server's order list and pulls, while
 * idleUntil drives the main looper as worker threads answer.
 */
package com.telralor.freelol.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.freelol.ui.main.MainActivity;
import com.telralor.freelol.ui.user.player.Order;
import com.telralor.freelol.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.OrdersApi;
import stubserver.StubServer;

/** A pull-to-refresh list (the main page's recent orders) reloads from the server on a pull gesture. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the stand-in server runs the JDK TLS in this JVM
public class PullToRefreshTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each listed class has its static instance set to null, so the object is not reused from
        // an earlier test.
        for (String c : new String[]{"com.telralor.freelol.config.GameDataManager", "com.telralor.freelol.config.NoticeManager",
                "com.telralor.freelol.format.RuleManager", "com.telralor.freelol.prize.luckydraw.PromoManager",
                "com.telralor.freelol.prize.luckydraw.LuckyDrawManager", "com.telralor.freelol.network.user.SignIn"}) {
            setStatic(c, "instance", null);
        }
        // The HTTP client's cached fields are reset before the server starts, so a client cached
        // by an earlier test is not reused.
        setStatic("com.telralor.game.chongnengbase.HttpClientFactory", "certLoaded", false);
        setStatic("com.telralor.game.chongnengbase.HttpClientFactory", "sharedClient", null);
        setStatic("com.telralor.game.chongnengbase.FileUtil", "rootDir",
                RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/GameApp");
        server = StubServer.start();
        server.pointJvmAtMe();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        setStatic("com.telralor.game.chongnengbase.FileUtil", "rootDir", null);
    }

    /**
     * Writes a static field by reflection, with a null target because the field is static.
     * setAccessible lets it reach private fields, and a missing class or field throws, which fails
     * setUp.
     */
    static void setStatic(String cls, String field, Object value) throws Exception {
        java.lang.reflect.Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Polls done and runs due main-looper tasks between checks. It sleeps 10 ms so background
     * threads can deliver, and fails with "timed out" once 15 seconds of wall-clock time pass.
     */
    static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** A finger put on the list, drawn down by steps, and lifted. */
    static void pullDown(PullToRefreshListView pull) {
        long t = SystemClock.uptimeMillis();
        // Starts at the horizontal centre and a quarter of the way down, e.g. a 400 by 800 list
        // gives x = 200, y = 200.
        float x = pull.getWidth() / 2f, y = pull.getHeight() / 4f;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves 40 px and 20 ms apart, all sharing one down time. With y = 200 they reach
        // 240, 280, up to 400, a 200 px pull that ends where the UP event lifts.
        for (int i = 1; i <= 5; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + 40 * i, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + 200, 0));
    }

    @Test
    public void pullReloadsTheListAndAnEmptyAnswerShowsTheEmptyRow() {
        GameApp.getSettingsManager(null).login("13800000001", AppUtils.encodeToken("buyer123"), (code, info, msg) -> { });
        idleUntil(() -> GameApp.getSettingsManager(null).isLoggedIn());
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("pageID", 1)).setup().get();
        idleUntil(() -> GameDataManager.getInstance().getCategories("lol") != null);
        PullToRefreshListView pull = main.findViewById(R.id.recent_order_list);
        ListView list = pull.getRefreshableView();
        // A nonzero height is also needed because pullDown derives its touch points from the view
        // size.
        idleUntil(() -> list.getAdapter().getCount() == 3 && pull.getHeight() > 0);

        // A new order on the server shows only after the pull.
        Map<String, Object> order = new LinkedHashMap<>(OrdersApi.data(server.state()).orders.get(0));
        // The copy keeps the first order's other fields, so the new row differs only in number and
        // date, and copying leaves the existing row unchanged.
        order.put("orderno", "D2024050300003");
        order.put("createdate", "2024-05-03 10:00:00");
        OrdersApi.data(server.state()).orders.add(order);
        pullDown(pull);
        // The refresh state must already be on right after the gesture, before any looper idling.
        assertTrue(pull.isRefreshing());
        idleUntil(() -> list.getAdapter().getCount() == 4 && !pull.isRefreshing());
        // The newly added order is expected at the top of the list after the reload.
        assertEquals("D2024050300003", ((Order) list.getAdapter().getItem(0)).orderNo);

        // The server answers no orders: the next pull shows the empty row.
        OrdersApi.data(server.state()).orders.clear();
        pullDown(pull);
        // The empty answer is detected by the go-home view appearing, and the single adapter item
        // left is that empty row.
        idleUntil(() -> main.findViewById(R.id.recent_order_go_home) != null && !pull.isRefreshing());
        assertEquals(1, list.getAdapter().getCount());
    }
}
