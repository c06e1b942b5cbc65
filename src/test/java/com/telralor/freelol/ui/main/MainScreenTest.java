/*
 * Runs MainActivity and the pages it opens against the test server. Before each test, app
 * singletons, the HTTP client and the file root are reset, then the server is started and the JVM
 * routed to it. The tests drive the real views and check what they show and what the server
 * recorded. startMain waits until the lol categories have loaded, and idleUntil pumps the main
 * looper while network replies arrive on other threads. Screens that would start another activity
 * are checked through the Intent Robolectric records, and are built from that Intent when a test
 * goes on into them.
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
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.GameApp;
import com.telralor.freelol.GlobalAttr;
import com.telralor.freelol.R;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.config.HomeConfig;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.freelol.ui.login.LoginActivity;
import com.telralor.freelol.ui.tuiguang.LolUserSignFgt;
import com.telralor.freelol.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.OrdersApi;
import stubserver.State;
import stubserver.StubServer;

/** The main screen: start-up data, home page, daily sign-in, recent orders, tabs. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the stand-in server runs the JDK TLS in this JVM; Conscrypt first breaks its EC set-up
public class MainScreenTest {
    /**
     * A test may replace this by restarting the server, so tearDown stops whichever instance is
     * current.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        // App singletons outlive a test in this JVM; each test starts the way a fresh process does.
        for (String c : new String[]{"com.telralor.freelol.config.GameDataManager", "com.telralor.freelol.config.NoticeManager",
                "com.telralor.freelol.format.RuleManager", "com.telralor.freelol.prize.luckydraw.PromoManager",
                "com.telralor.freelol.prize.luckydraw.LuckyDrawManager", "com.telralor.freelol.network.user.SignIn"}) {
            setStatic(c, "instance", null);
        }
        // Forces a new HTTP client and certificate load for the new server, so no client state
        // from an earlier test is reused.
        setStatic("com.telralor.game.chongnengbase.HttpClientFactory", "certLoaded", false);
        setStatic("com.telralor.game.chongnengbase.HttpClientFactory", "sharedClient", null);
        // FileUtil keeps its root folder (Environment.getDataDirectory() + "/GameApp", outside the test's sandbox):
        // this test's own files folder stands in for a fresh install.
        setStatic("com.telralor.game.chongnengbase.FileUtil", "rootDir",
                RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/GameApp");
        // Started after the resets, so the freshly created managers and client talk to this
        // instance.
        server = StubServer.start();
        server.pointJvmAtMe();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Clears the folder override so the next test sets its own and does not keep this test's
        // path.
        setStatic("com.telralor.game.chongnengbase.FileUtil", "rootDir", null);
    }

    static void setStatic(String cls, String field, Object value) throws Exception {
        java.lang.reflect.Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    static void idleUntil(BooleanSupplier done) {
        // Fails after 15 seconds. Each round idles the main looper, then sleeps 10 ms. There is no
        // extra idle once the condition holds, so callers idle again when posted work must run.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    static Intent next() {
        // Each call consumes the oldest recorded started Intent, so calls must follow the order in
        // which screens were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String fragmentOf(Intent i) {
        // Pages hosted in CommonFragmentActivity all share one component, so this extra, which
        // holds the fragment class name, is what tells them apart.
        return i.getStringExtra(CommonFragmentActivity.KEY_FRAGMENT_CLASS);
    }

    void login(String phone, String password) {
        // The callback is ignored; success is observed through isLoggedIn instead.
        GameApp.getSettingsManager(null).login(phone, AppUtils.encodeToken(password), (code, info, msg) -> { });
        idleUntil(() -> GameApp.getSettingsManager(null).isLoggedIn());
    }

    static Intent mainIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    static ActivityController<MainActivity> startMain(Intent intent) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The categories arrive after the config download, so pages that read them can be used
        // once this returns.
        idleUntil(() -> GameDataManager.getInstance().getCategories("lol") != null);
        return c;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void startupDownloadsConfigZipCategoriesAndShowsPlatformNotice() {
        MainActivity main = startMain(mainIntent()).get();
        // Waits until some popup has been shown; the checks below expect it to be the platform
        // notice.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);

        assertTrue(new File(GameApp.getHomePath(null) + "lolfreelol_cfg.json").isFile());
        HomeConfig home = GameDataManager.getInstance().getCategories("lol");
        assertEquals("金币", home.getEntry("101").title);
        // The resource zip version is stored apart from the categories and is set later, so it
        // needs its own wait.
        idleUntil(() -> "1.0.2".equals(GlobalAttr.getAttr("lol_zip_ver")));
        assertTrue(new File(GameApp.getResourcePath("lol") + "version.txt").isFile());
        // version.txt present and res.zip gone show the zip was unpacked and then removed.
        assertFalse(new File(GameApp.getResourcePath("lol") + "res.zip").exists());

        PopupWindow notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(notice.isShowing());
        assertEquals("新版本商城已开放，欢迎体验。", ((TextView) notice.getContentView().findViewById(R.id.confirm_tip)).getText().toString());
        // The retry view stays hidden when start-up succeeds.
        assertEquals(View.GONE, main.findViewById(R.id.main_retry).getVisibility());
    }

    @Test
    public void twoPlatformNoticesShowNoPopup() {
        // A second scope-1 notice is added to the server's main data before start-up, so the app
        // downloads two.
        Map<String, Object> second = new LinkedHashMap<>();
        second.put("msg_id", "n103");
        second.put("scope", 1);
        second.put("title", "维护通知");
        second.put("message", "今晚维护。");
        ((java.util.List<Object>) server.state().main.get("notices")).add(second);
        startMain(mainIntent());
        idleUntil(() -> com.telralor.freelol.config.NoticeManager.getInstance().getScope(1) != null);
        // One more idle lets any popup posted after the notices loaded be shown before the check
        // that none was.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, com.telralor.freelol.config.NoticeManager.getInstance().getScope(1).size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void configUnreachableShowsRetryThatLoadsOnceServerAnswers() {
        // With the server stopped every request fails, so the activity is built directly instead
        // of through startMain, which would wait for categories.
        server.stop(); // nothing answers: the proxy settings are gone and the hosts do not resolve
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup().get();
        View retry = main.findViewById(R.id.main_retry);
        idleUntil(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.main_page_container).getVisibility());

        // The new server has to be pointed at again; the retry click then reloads and swaps the
        // retry view for the pages.
        server = StubServer.start();
        server.pointJvmAtMe();
        retry.performClick();
        View pages = main.findViewById(R.id.main_page_container);
        idleUntil(() -> pages.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals("金币", GameDataManager.getInstance().getCategories("lol").getEntry("101").title);
    }

    @Test
    public void homePageShowsBannerPromotionsAndOpensItsActions() {
        MainActivity main = startMain(mainIntent()).get();
        ViewPager pager = main.findViewById(R.id.pager);
        android.support.v7.widget.RecyclerView gallery = main.findViewById(R.id.main_page_gallery);
        // Both the gallery's two banners and the two promotion views come from server data, so
        // each count is waited for.
        idleUntil(() -> gallery.getAdapter().getItemCount() == 2);
        LinearLayout promos = main.findViewById(R.id.main_page_promos);
        idleUntil(() -> promos.getChildCount() == 2);
        assertEquals("每日签到领积分", ((TextView) promos.getChildAt(0)).getText().toString());

        main.findViewById(R.id.main_page_action_game).performClick();
        Intent game = next();
        assertEquals("com.telralor.freelol.ui.main.GameAuctionActivity", game.getComponent().getClassName());
        assertEquals("lol", game.getStringExtra("SelectGameTag"));

        main.findViewById(R.id.main_page_action_assistants).performClick();
        Intent select = next();
        assertEquals("com.telralor.freelol.ui.user.player.GameServerSelectFgt", fragmentOf(select));
        // Answering the server picker with RESULT_OK makes the main screen go on to open the
        // products page.
        shadowOf(main).receiveResult(select, Activity.RESULT_OK, null);
        assertEquals("com.telralor.freelol.ui.main.Assistants.AssistantsProductsFrag", fragmentOf(next()));

        // Sign-in needs an account: the login screen first, then the sign-in page.
        promos.getChildAt(0).performClick();
        // While logged out, the sign-in promotion first starts the login screen.
        Intent loginIntent = next();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        login("13800000001", "buyer123");
        // The user is logged in directly, then result code 1 is fed back as the login screen's
        // answer; the main screen then opens the sign-in fragment.
        shadowOf(main).receiveResult(loginIntent, 1, null);
        assertEquals(LolUserSignFgt.class.getName(), fragmentOf(next()));

        // Show more switches the pager to index 1 and selects the buy tab.
        main.findViewById(R.id.main_page_show_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, main.getCurrentPage());
        assertTrue(main.findViewById(R.id.main_tab_buy).isSelected());
    }

    @Test
    public void dailySignInCreditsOnceADay() {
        login("13800000001", "buyer123");
        MainActivity main = startMain(mainIntent()).get();
        main.findViewById(R.id.main_page_sign).performClick();
        Intent signIntent = next();
        assertEquals(LolUserSignFgt.class.getName(), fragmentOf(signIntent));
        // The sign-in page is built from the recorded Intent, so it runs inside
        // CommonFragmentActivity as the app starts it.
        Activity sign = Robolectric.buildActivity(CommonFragmentActivity.class, signIntent).setup().get();
        // 120 points and 0 days are the seeded buyer's values before any sign-in.
        idleUntil(() -> text(sign, R.id.user_credit).equals("120"));
        assertEquals("您已连续签到0天", text(sign, R.id.persist_days_info));

        sign.findViewById(R.id.sign_today_btn).performClick();
        idleUntil(() -> text(sign, R.id.persist_days_info).equals("您已连续签到1天"));
        // One sign-in takes the points from 120 to 125 and the streak to 1 day.
        assertEquals("125", text(sign, R.id.user_credit));
        assertEquals("14%", text(sign, R.id.claim_progress));
        idleUntil(() -> "签到成功，您已持续签到1天!".equals(ShadowToast.getTextOfLatestToast()));

        // A second sign-in on the same day only shows a toast; the server still holds 125 points
        // and 1 day.
        sign.findViewById(R.id.sign_today_btn).performClick();
        idleUntil(() -> "您今天已签过到了!".equals(ShadowToast.getTextOfLatestToast()));
        State.User buyer = server.state().userByPhone("13800000001");
        assertEquals(125, buyer.points);
        assertEquals(1, buyer.persist_days);
    }

    @Test
    public void signInLoggedOutShowsNotLoggedIn() {
        Intent intent = CommonFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), LolUserSignFgt.class.getName());
        Activity sign = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
        assertEquals("未登录", text(sign, R.id.user_credit));
    }

    @Test
    public void recentOrdersListTheUsersOrdersAndRefreshOnPull() {
        login("13800000001", "buyer123");
        // pageID 1 opens the recent orders page directly.
        MainActivity main = startMain(mainIntent().putExtra("pageID", 1)).get();
        PullToRefreshListView pull = main.findViewById(R.id.recent_order_list);
        ListView list = pull.getRefreshableView();
        idleUntil(() -> list.getAdapter().getCount() == 3);
        // Row 0 holds the seeded order D20240102002, ahead of the other two.
        assertEquals("D20240102002", ((com.telralor.freelol.ui.user.player.Order) list.getAdapter().getItem(0)).orderNo);

        // A copy of a seeded order with a new number, title and a later creation time is added to
        // the server's order list.
        Map<String, Object> order = new LinkedHashMap<>(OrdersApi.data(server.state()).orders.get(0));
        order.put("orderno", "D2024050300003");
        order.put("title", "金币 200万");
        order.put("createdate", "2024-05-03 10:00:00");
        OrdersApi.data(server.state()).orders.add(order);
        // Starts a refresh as a pull would; the wait needs both the fourth row and the refresh to
        // have ended.
        pull.setRefreshing(false);
        idleUntil(() -> list.getAdapter().getCount() == 4 && !pull.isRefreshing());
        // The added order, created later than the seeded ones, becomes row 0.
        assertEquals("金币 200万", ((com.telralor.freelol.ui.user.player.Order) list.getAdapter().getItem(0)).title);
    }

    @Test
    public void anOrderOfMyOrdersOpensItsProgress() {
        login("13800000001", "buyer123");
        MainActivity main = startMain(mainIntent().putExtra("pageID", 1)).get();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.recent_order_list)).getRefreshableView();
        idleUntil(() -> list.getAdapter().getCount() == 3);
        tapOrder(list, "D20240101001");
        // The detail page opens inside MainActivity over the list; its list and adapter exist only
        // after the progress data has loaded.
        idleUntil(() -> main.findViewById(R.id.dddetail_state_list) != null
                && ((ListView) main.findViewById(R.id.dddetail_state_list)).getAdapter() != null);
        assertEquals("代练进度", text(main, R.id.title_text));
        ListView items = main.findViewById(R.id.dddetail_state_list);
        // Rows are inflated straight from the adapter to read their texts, without depending on
        // the list's layout.
        assertEquals("段位晋级", ((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.ddstate_tile)).getText().toString());
        assertEquals("已完成", ((TextView) items.getAdapter().getView(1, null, items).findViewById(R.id.ddstate_progress)).getText().toString());
        assertEquals("未完成", ((TextView) items.getAdapter().getView(2, null, items).findViewById(R.id.ddstate_progress)).getText().toString());
        View wins = items.getAdapter().getView(3, null, items);
        // 7 won and 3 lost of 10 games give the 70% shown.
        assertEquals("胜率：70%", ((TextView) wins.findViewById(R.id.finish_qty_tv)).getText().toString());
        assertEquals("成功：7 局", ((TextView) wins.findViewById(R.id.sucess_qty_tv)).getText().toString());
        assertEquals("失败：3 局", ((TextView) wins.findViewById(R.id.fail_qty_tv)).getText().toString());

        // back on the list, an order with no items: the page's own toast
        main.onBackPressed();
        // Idling after the back press brings the list back before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
        tapOrder(list, "D20240102002");
        // This order has no items, so the page shows this toast instead of the progress list.
        idleUntil(() -> "代练没有需求更新的代练子项！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Clicks a freshly inflated view of each matching row, so it relies on the click handler the
     * adapter sets on the row view. The loop continues after a match, so every row with that
     * number is clicked.
     */
    static void tapOrder(ListView list, String orderNo) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (orderNo.equals(((com.telralor.freelol.ui.user.player.Order) list.getAdapter().getItem(i)).orderNo)) {
                list.getAdapter().getView(i, null, list).performClick();
            }
        }
    }

    @Test
    public void noOrdersShowTheEmptyRowLeadingHome() {
        login("13900000002", "seller123"); // a seller who never bought
        MainActivity main = startMain(mainIntent().putExtra("pageID", 1)).get();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.recent_order_list)).getRefreshableView();
        idleUntil(() -> main.findViewById(R.id.recent_order_go_home) != null);
        // The single row is the empty row, not an order.
        assertEquals(1, list.getAdapter().getCount());
        main.findViewById(R.id.recent_order_go_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Its button sends the pager back to the home page.
        assertEquals(0, main.getCurrentPage());
    }

    @Test
    public void tabsAndReturningScreensPickThePage() {
        ActivityController<MainActivity> c = startMain(mainIntent().putExtra("pageID", 1));
        MainActivity main = c.get();
        ViewPager pager = main.findViewById(R.id.pager);
        // pageID 1 in the start Intent selects the second page.
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.main_tab_home).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.main_tab_home).isSelected());

        // Pay success's "buy home" and the player-order screen come back with pageID 1, its "main page" without.
        c.newIntent(mainIntent().putExtra("pageID", 1));
        // newIntent hands a new Intent to the running activity: pageID 1 picks page 1, and an
        // Intent without it picks page 0.
        assertEquals(1, pager.getCurrentItem());
        c.newIntent(mainIntent());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, main.getCurrentPage());
    }
}
