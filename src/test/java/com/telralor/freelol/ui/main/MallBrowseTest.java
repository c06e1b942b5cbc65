/*
 * Robolectric tests that drive the mall screens against a StubServer started fresh for each test.
 * Before each test, setUp clears the HTTP client factory's static certLoaded flag and replaces the
 * GameDataManager singleton, then starts the server and loads the "lol" game config, so every test
 * finds the config already in place. Static helpers build the game home, tap a category and
 * capture the started Intent, then build the goods-list activity from that Intent. They poll the
 * main looper until asynchronous replies fill an adapter, and read rows by inflating adapter
 * views. The server is stopped after each test.
 */
package com.telralor.freelol.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.R;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.data.sale.ItemSummaryCatalog;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.freelol.ui.grid.GridAdapter;
import com.telralor.freelol.util.TaskScheduler;
import com.telralor.game.chongnengbase.ValidityPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Mall browsing: game home, a category's goods list, goods detail, recommended shops, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MallBrowseTest {
    /**
     * Assigned in setUp and stopped in tearDown, so each test talks to its own server instance.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        // Reset by reflection before the server starts, so a value left by an earlier test in the
        // same JVM does not carry into this one.
        Field certLoaded = Class.forName("com.telralor.game.chongnengbase.HttpClientFactory").getDeclaredField("certLoaded");
        certLoaded.setAccessible(true);
        certLoaded.setBoolean(null, false);
        server = StubServer.start();
        server.pointJvmAtMe();
        // Runs after the JVM is pointed at the server, because loading the config is the first
        // request each test makes.
        loadGameConfig();
    }

    /** The game config as the main screen loads it before it opens the game home, in a fresh process. */
    public static void loadGameConfig() throws Exception {
        // A one-element array lets the listener write the result back, since a captured local must
        // be effectively final.
        boolean[] done = {false};
        // heard stores the load's ok flag in done[0], so a failed load leaves it false and
        // idleUntil then fails with "timed out".
        freshGameDataManager().load("lol", heard(done, 0));
        idleUntil(() -> done[0]);
    }

    /**
     * Nulls the private static instance field so getInstance builds a new manager, then
     * initialises it with a listener that is always active and ignores readiness. Any state of the
     * previous singleton, including pending loads, is dropped.
     */
    static GameDataManager freshGameDataManager() throws Exception {
        Field instance = GameDataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        GameDataManager.getInstance().init(new GameDataManager.ReadyListener() {
            public boolean isActive() { return true; }
            public void onReady(boolean ok) { }
        });
        return GameDataManager.getInstance();
    }

    /**
     * Writes the ok flag into done[index], so the caller's wait ends only when that particular
     * load succeeds.
     */
    static GameDataManager.DataUpdateListener heard(boolean[] done, int index) {
        return new GameDataManager.DataUpdateListener() {
            public boolean isActive() { return true; }
            public void onDataLoaded(String name, boolean ok) { done[index] = ok; }
        };
    }

    @Test
    public void aSecondLoadDuringTheConfigDownloadWaitsForIt() throws Exception {
        // as in a new process: the downloaded config was never read
        ValidityPrefs.removePref(RuntimeEnvironment.getApplication(), "GlobalAttr", GameDataManager.getInstance().cacheKey("lol"));
        GameDataManager data = freshGameDataManager();
        boolean[] done = {false, false};
        // Both loads are issued before the main looper is idled, so the second arrives while the
        // first download is still pending.
        data.load("lol", heard(done, 0));
        data.load("lol", heard(done, 1));
        Field retries = GameDataManager.class.getDeclaredField("retryCounts");
        retries.setAccessible(true);
        assertEquals(4, ((Map<?, ?>) retries.get(data)).get("lol")); // one download started, one attempt used
        // Passes only if both listeners report ok, which means the load that waited was also
        // answered.
        idleUntil(() -> done[0] && done[1]);
    }

    @Test
    public void aSummaryReplyThatDoesNotParseCountsAsFailed() {
        // The status is 1, but items is a string rather than a list, so the reply still has to be
        // rejected.
        assertFalse(new ItemSummaryCatalog().parseResponse("{\"status\":1,\"items\":\"none\"}"));
    }

    @After
    public void tearDown() {
        // @After runs even when a test fails, so the server never outlives its test.
        server.stop();
    }

    /**
     * Up to 200 rounds of idling the main looper and sleeping 25 ms gives background work about 5
     * seconds to post its results. The final idle and check after the loop count a condition that
     * became true during the last sleep.
     */
    static void idleUntil(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", cond.getAsBoolean());
    }

    static Intent next() {
        // Pops the next started-activity Intent recorded by the application's shadow; it is null
        // if nothing was started, and callers then fail on getComponent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * setup() takes the activity through create, start and resume. The controller is returned so a
     * test can destroy the page later.
     */
    static ActivityController<GameAuctionActivity> gameHome() {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), GameAuctionActivity.class)
                .putExtra(GameAuctionActivity.SELECT_GAME_TAG_EXTRA, "lol");
        return Robolectric.buildActivity(GameAuctionActivity.class, home).setup();
    }

    static GameAuctionActivity openGameHome() {
        return gameHome().get();
    }

    /** Taps the category at position of the home's group; returns the screen it opens, set up. */
    static CategoryItemDetailActivity openCategory(GameAuctionActivity home, int group, int position) {
        // CategoryViews.gridViewIds maps a group index to that group's GridView id.
        GridView grid = (GridView) home.findViewById(CategoryViews.gridViewIds[group]);
        // performItemClick needs a row view, so one is inflated from the adapter with no
        // convertView; position is also passed as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Intent detail = next();
        assertEquals(CategoryItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Building from the captured Intent gives the goods list exactly the extras the home put
        // in it.
        return Robolectric.buildActivity(CategoryItemDetailActivity.class, detail).setup().get();
    }

    static ListView goodsList(Activity a) {
        // The list sits inside the pull-to-refresh wrapper; getRefreshableView returns the inner
        // ListView.
        return ((PullToRefreshListView) a.findViewById(R.id.equpitems_lv)).getRefreshableView();
    }

    static List<String> sellers(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated fresh, so the text read reflects the adapter's current data
            // rather than a recycled view.
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.seller_nickname)).getText().toString());
        }
        return out;
    }

    static CategoryItemDetailActivity openGoldList() throws InterruptedException {
        // Group 0, position 0 is the first item of the first group, which
        // gameHomeShowsConfigGroups checks is the 金币 entry.
        CategoryItemDetailActivity a = openCategory(openGameHome(), 0, 0);
        // Waits until the adapter exists and holds at least one row, because the goods arrive
        // asynchronously.
        idleUntil(() -> goodsList(a).getAdapter() != null && goodsList(a).getAdapter().getCount() > 0);
        return a;
    }

    @Test
    public void gameHomeShowsConfigGroups() throws Exception {
        // The controller is kept rather than only the activity so that the page can be destroyed
        // at the end.
        ActivityController<GameAuctionActivity> controller = gameHome();
        GameAuctionActivity home = controller.get();
        assertEquals("热门交易", ((TextView) home.findViewById(R.id.category_title1)).getText().toString());
        assertEquals("道具", ((TextView) home.findViewById(R.id.category_title2)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.category_group3).getVisibility());
        GridAdapter grid = (GridAdapter) ((GridView) home.findViewById(R.id.gridview1)).getAdapter();
        assertEquals("金币", grid.getItemAt(0).title);
        assertEquals("New", grid.getItemAt(1).tips);
        // The first item sells normal goods and the game recommends shops for those: the subtitle is the link.
        assertTrue(((TextView) home.findViewById(R.id.category_subtitle1)).getText().toString().contains("推荐商铺"));

        // its two tip images scroll on a timer, which stops when the page closes
        Field timer = TaskScheduler.class.getDeclaredField("timer");
        timer.setAccessible(true);
        // TaskScheduler's private timer field is set while the page lives and null after destroy.
        assertNotNull(timer.get(home.timer));
        controller.destroy();
        assertNull(timer.get(home.timer));
    }

    @Test
    public void goodsListShowsServerGoodsPerSortTab() throws Exception {
        CategoryItemDetailActivity a = openGoldList();
        // Default tab: newest first; the sold-out goods is not listed.
        assertEquals(List.of("卖家: 竹林小铺", "卖家: 极光商行", "卖家: 余烬代练"), sellers(goodsList(a)));
        // Switching tabs issues a new request, so the expected order is polled for instead of
        // asserted at once.
        a.findViewById(R.id.sort_1).performClick();
        // Price tab: the server's order, cheapest first.
        idleUntil(() -> sellers(goodsList(a)).equals(List.of("卖家: 竹林小铺", "卖家: 余烬代练", "卖家: 极光商行")));
    }

    @Test
    public void priceFilterNarrowsAndBadRangeShowsServerMessage() throws Exception {
        CategoryItemDetailActivity a = openGoldList();
        // Opens the filter panel; the range 25 to 50 is typed in and applied with the finish
        // button, and the reply must leave exactly two rows.
        a.findViewById(R.id.sort_filter).performClick();
        ((TextView) a.findViewById(R.id.filter_low_price)).setText("25");
        ((TextView) a.findViewById(R.id.filter_high_price)).setText("50");
        a.findViewById(R.id.conditon_finish).performClick();
        idleUntil(() -> goodsList(a).getAdapter().getCount() == 2);
        assertEquals(List.of("卖家: 极光商行", "卖家: 余烬代练"), sellers(goodsList(a)));

        ((TextView) a.findViewById(R.id.filter_low_price)).setText("60");
        a.findViewById(R.id.conditon_finish).performClick();
        idleUntil(() -> "最低价不能高于最高价".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void goodsDetailShowsTheGoods() throws Exception {
        CategoryItemDetailActivity a = openGoldList();
        ListView list = goodsList(a);
        // Takes the second row, inflated from the adapter, and clicks it through the row's own
        // click listener.
        View row = list.getAdapter().getView(1, null, list);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil(() -> a.findViewById(R.id.displayArea) != null
                && texts(a.findViewById(R.id.displayArea)).contains("极光商行"));
        // texts walks the views depth-first, so a label's value is the entry that follows it; the
        // buy-count lookup below depends on that order.
        List<String> shown = texts(a.findViewById(R.id.displayArea));
        assertTrue(shown.toString(), shown.contains("500万"));          // stock
        assertTrue(shown.toString(), shown.contains("08:00 - 21:59"));  // the seller's hours
        // The buy count is bounded by the per-buyer limit (3 units of 100万), tighter than the stock.
        assertEquals("300万", shown.get(shown.indexOf("最多购买数量") + 1));
    }

    @Test
    public void recommendedShopsListsTheServersSellers() throws Exception {
        GameAuctionActivity home = openGameHome();
        // The subtitle link of the first group is tapped; the next started Intent must target
        // CommonFragmentActivity.
        home.findViewById(R.id.category_subtitle1).performClick();
        Intent shops = next();
        assertEquals(CommonFragmentActivity.class.getName(), shops.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(CommonFragmentActivity.class, shops).setup().get();
        // Polls until the recommended-shop grid exists and has at least one item, because the shop
        // list arrives asynchronously.
        idleUntil(() -> {
            GridView g = (GridView) a.findViewById(R.id.gridview);
            return g != null && g.getAdapter() != null && g.getAdapter().getCount() > 0;
        });
        GridView g = (GridView) a.findViewById(R.id.gridview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            names.add(((TextView) g.getAdapter().getView(i, null, g).findViewById(R.id.title)).getText().toString());
        }
        // Recommended sellers of normal goods in this game, by credit; the unrecommended one is left out.
        assertEquals(List.of("极光商行", "竹林小铺"), names.subList(0, 2));
    }

    /**
     * Depth-first, pre-order collection of every TextView's text, hidden views included; a
     * ViewGroup contributes only its children's texts.
     */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
