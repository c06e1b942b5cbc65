/*
 * Drives the assistants market screens under Robolectric against a local StubServer, checking the
 * on-screen text, the intents started and the orders and credit the server records. Before each
 * test, setUp clears listed static instances and HTTP client statics, starts the server and points
 * the JVM at it, and saves blank server picks. It then boots MainActivity and waits for the "lol"
 * categories, so every test starts with game data loaded. Tests open screens through
 * CommonFragmentActivity intents and poll with idleUntil while the main looper drains. Static
 * helpers find item rows, popup buttons and the topmost fragment.
 */
package com.telralor.freelol.ui.main.Assistants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.freelol.ui.main.Assistants.order.LolPlayerOrderActivity;
import com.telralor.freelol.ui.main.Assistants.order.LolSellerOrderActivity;
import com.telralor.freelol.ui.main.Assistants.order.LolSellerOrderListFgt;
import com.telralor.freelol.ui.main.MainActivity;
import com.telralor.freelol.ui.user.player.GameServerSelectFgt;
import com.telralor.freelol.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.AssistantsApi;
import stubserver.CreditApi;
import stubserver.OrdersApi;
import stubserver.StubServer;

/** The assistants market: boosting offers and applying, others' requests and applying to help, the help ranking. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AssistantsMarketTest {
    /**
     * Started fresh in setUp and stopped in tearDown; tests read and change its state() to seed
     * data and to check what the app sent.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        // Nulls each listed class's static instance field by reflection, so an object built by an
        // earlier test in this JVM is not reused here.
        for (String c : new String[]{"com.telralor.freelol.config.GameDataManager", "com.telralor.freelol.config.NoticeManager",
                "com.telralor.freelol.format.RuleManager", "com.telralor.freelol.prize.luckydraw.PromoManager",
                "com.telralor.freelol.prize.luckydraw.LuckyDrawManager", "com.telralor.freelol.network.user.SignIn"}) {
            setStatic(c, "instance", null);
        }
        // Both client statics are reset so an HTTP client built against an earlier test's server
        // port is not carried into this test.
        setStatic("com.telralor.game.chongnengbase.HttpClientFactory", "certLoaded", false);
        setStatic("com.telralor.game.chongnengbase.HttpClientFactory", "sharedClient", null);
        // Points file storage at the app's own files dir; tearDown nulls it again so no later test
        // inherits this path.
        setStatic("com.telralor.game.chongnengbase.FileUtil", "rootDir",
                RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/GameApp");
        // The server must be started and the JVM pointed at it before MainActivity is built, or
        // the activity's first requests would miss this server.
        server = StubServer.start();
        server.pointJvmAtMe();
        // Saved servers live in app data files that outlive a test in this JVM.
        saveServer(GameServerSelectFgt.MODE_MY_SERVER, "", "", "");
        saveServer(GameServerSelectFgt.MODE_SEARCH, "", "", "");
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity's setup starts the game data load; waiting for the lol categories here
        // means no test races that load.
        idleUntil(() -> GameDataManager.getInstance().getCategories("lol") != null);
    }

    @After
    public void tearDown() throws Exception {
        // The server is stopped before rootDir is cleared.
        server.stop();
        setStatic("com.telralor.game.chongnengbase.FileUtil", "rootDir", null);
    }

    /**
     * Writes a static field by reflection; setAccessible allows private fields, and the null
     * target only works because the field is static, with unknown class or field names failing the
     * test.
     */
    static void setStatic(String cls, String field, Object value) throws Exception {
        java.lang.reflect.Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Polls the condition for up to 15000 ms, draining the main looper each pass so callbacks
     * posted from network threads run, then sleeping 10 ms to let those threads progress. A
     * condition that is already true returns at once, and a deadline miss fails as "timed out".
     */
    static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /**
     * Logs in with the password run through AppUtils.encodeToken, ignores the callback and waits
     * for isLoggedIn, so a wrong password shows up as a timeout.
     */
    void login(String phone, String password) {
        GameApp.getSettingsManager(null).login(phone, AppUtils.encodeToken(password), (code, info, msg) -> { });
        idleUntil(() -> GameApp.getSettingsManager(null).isLoggedIn());
    }

    /** Saves the server the picker would save for the mode. */
    static void saveServer(int mode, String region, String srv, String rank) throws Exception {
        GameServerSelectFgt.SelectedServer s = new GameServerSelectFgt.SelectedServer();
        s.regionName = region;
        s.serverName = srv;
        s.rankName = rank;
        // The private static saveServer is invoked with a null receiver, so the stored record is
        // the one the picker itself would write.
        java.lang.reflect.Method m = GameServerSelectFgt.class.getDeclaredMethod("saveServer", int.class, GameServerSelectFgt.SelectedServer.class);
        m.setAccessible(true);
        m.invoke(null, mode, s);
    }

    static Activity open(Intent intent) {
        // setup() runs the activity through create, start and resume, so the fragment named in the
        // intent is attached before the caller looks at its views.
        return Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
    }

    static Intent fragmentIntent(Class<?> fragment) {
        return CommonFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), fragment.getName());
    }

    static ListView list(Activity a) {
        // Unwraps the PullToRefreshListView's inner ListView; only screens whose layout holds
        // equpitems_lv can use this.
        return ((PullToRefreshListView) a.findViewById(R.id.equpitems_lv)).getRefreshableView();
    }

    /**
     * Builds every adapter position with a null convertView and keeps only views holding
     * sold_title, so non-item views drop out; an adapter of three entries where one lacks
     * sold_title gives two rows.
     */
    static List<View> rows(ListView list) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.sold_title) != null) out.add(row);
        }
        return out;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static Intent nextForResult(Activity a) {
        // Consumes the next activity started for a result, so a second call returns the one after
        // it.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    Activity offersList() {
        Activity a = open(fragmentIntent(AssistantsProductsFrag.class));
        // Exactly two rows are expected: the offers listed for the saved server.
        idleUntil(() -> list(a).getAdapter() != null && rows(list(a)).size() == 2);
        return a;
    }

    @Test
    public void findHelpFromTheHomePageListsMyServersOffersInBothSorts() throws Exception {
        // 找代练 on the home page: the server picker, in the mode the offers list reads, then the list
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home page button starts the server picker for a result rather than the list itself.
        main.findViewById(R.id.main_page_action_assistants).performClick();
        Intent pick = nextForResult(main);
        assertEquals(GameServerSelectFgt.MODE_MY_SERVER, pick.getIntExtra(GameServerSelectFgt.EVENT_KEY, -1));
        Activity picker = open(pick);
        TextView region = picker.findViewById(R.id.role_game_region);
        // The region field's adapter is filled asynchronously, so it is awaited before text is
        // typed into it.
        idleUntil(() -> ((android.widget.AutoCompleteTextView) region).getAdapter() != null);
        region.setText("网通");
        ((TextView) picker.findViewById(R.id.role_game_server)).setText("德玛西亚");
        picker.findViewById(R.id.btn_ok).performClick();
        // Hands the picker's result code back to MainActivity as the system would, which is what
        // makes it start the offers list.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), null);
        Intent products = shadowOf(main).getNextStartedActivity();
        assertEquals(AssistantsProductsFrag.class.getName(), products.getStringExtra(CommonFragmentActivity.KEY_FRAGMENT_CLASS));
        Activity a = open(products);
        idleUntil(() -> list(a).getAdapter() != null && rows(list(a)).size() == 2); // the third offer is on another server
        List<View> rows = rows(list(a));
        assertEquals("黄金到铂金", text(rows.get(0), R.id.sold_title));
        assertEquals("已帮助7个玩家", text(rows.get(0), R.id.sold_qty_tv));
        assertEquals("白银到黄金", text(rows.get(1), R.id.sold_title));

        // Switching sort reorders the same two offers; the wait ends once the other offer is
        // first.
        a.findViewById(R.id.sort_1).performClick();
        idleUntil(() -> rows(list(a)).size() == 2 && text(rows(list(a)).get(0), R.id.sold_title).equals("白银到黄金"));
        assertEquals("完成时间: 1天", text(rows(list(a)).get(0), R.id.finish_time));
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp") // a tall screen, so every row of the order lists is laid out
    public void applyToAnOfferCreatesAnOrderAndTakesCredit() throws Exception {
        login("13800000001", "buyer123");
        // The buyer's server is saved before the list opens so both offers on that server are
        // listed.
        saveServer(GameServerSelectFgt.MODE_MY_SERVER, "网通", "德玛西亚", "");
        Activity a = offersList();
        // The second row is the offer whose product number AP1002 is then checked on the detail
        // intent.
        rows(list(a)).get(1).performClick();
        Intent detailIntent = nextForResult(a);
        assertEquals("AP1002", detailIntent.getStringExtra("Key_ProductNo"));

        Activity detail = open(detailIntent);
        // The price appears only after the detail loads from the server, so paying earlier would
        // act on an empty page.
        idleUntil(() -> "2".equals(((TextView) detail.findViewById(R.id.pay_prices_tv)).getText().toString()));
        detail.findViewById(R.id.pay_btn).performClick();
        // Runs the fragment transaction the pay button posts, before waiting for the form on top.
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil(() -> top(detail) instanceof ApplyAssistantMeFgt && top(detail).getView() != null);
        View form = top(detail).getView();
        setText(form, R.id.buyer_rolename, "北风");
        setText(form, R.id.buyer_game_account, "bf_acc");
        setText(form, R.id.buyer_game_password, "pw1");
        // The confirmation differs on purpose so the first submit is refused with the mismatch
        // toast.
        setText(form, R.id.buyer_game_confirm_password, "pw2");
        setText(form, R.id.role_game_region, "网通");
        setText(form, R.id.role_game_server, "德玛西亚");
        setText(form, R.id.buy_user_qq, "10001");
        setText(form, R.id.buy_user_phone, "13800000001");
        form.findViewById(R.id.use_game_gold_setting_ll).performClick(); // 允许使用金币
        form.findViewById(R.id.btn_ok).performClick();
        idleUntil(() -> "两次密码输入不一致!".equals(ShadowToast.getTextOfLatestToast())); // ToastUtil posts from a thread

        setText(form, R.id.buyer_game_confirm_password, "pw1");
        form.findViewById(R.id.btn_ok).performClick();
        // The server's order list is read by reference and its last entry is taken only once the
        // success popup shows.
        List<Map<String, Object>> orders = OrdersApi.data(server.state()).levelUpOrders;
        // The popup with this button text appears only after the server has accepted the order.
        idleUntil(() -> popupButton(R.id.confirm_cancel) != null && "查看我的订单".equals(popupButton(R.id.confirm_cancel).getText().toString()));
        Map<String, Object> order = orders.get(orders.size() - 1);
        assertEquals("AP1002", order.get("productno"));
        assertEquals("bf_acc", order.get("account"));
        assertEquals("u10001", order.get("buyer_uuid"));
        // The buyer's purchase_credit is left at 1 after the spending entry of 2 recorded for this
        // order.
        assertEquals(1, ((Number) server.state().userByPhone("13800000001").freelol.get("purchase_credit")).intValue());
        // Set by the earlier click on use_game_gold_setting_ll.
        assertEquals(1, order.get("is_allow_use_jinbi"));
        Map<String, Object> spent = CreditApi.data(server.state()).buy.get("13800000001").get(0); // the 支出 history
        assertEquals(order.get("orderno"), spent.get("orderno"));
        assertEquals("AP1002", spent.get("productno"));
        assertEquals(2, spent.get("purchase_credit"));
        TextView viewOrders = popupButton(R.id.confirm_cancel);
        viewOrders.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(LolPlayerOrderActivity.class.getName(), next.getComponent().getClassName());
        // The view-orders button opens the player's orders on pagetype 1.
        assertEquals(1, next.getIntExtra("pagetype", 0));

        // the player's to-receive list shows the order, and so does the helper's to-deliver list
        String orderNo = String.valueOf(order.get("orderno"));
        // The captured intent is built into the real order activity so its list loads from the
        // server.
        Activity mine = Robolectric.buildActivity(LolPlayerOrderActivity.class, next).setup().get();
        idleUntil(() -> shows(mine, orderNo));
        // Logging in again as the seller in the same process shows the same order from the
        // helper's side, on the to-send tab.
        login("13900000002", "seller123");
        Activity helper = Robolectric.buildActivity(LolSellerOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LolSellerOrderActivity.class).putExtra("pagetype", LolSellerOrderListFgt.TYPE_TO_SEND)).setup().get();
        idleUntil(() -> shows(helper, orderNo));
    }

    @Test
    public void anOffersDetailShowsAPublisherNicknameWithAPercentSign() throws Exception {
        login("13800000001", "buyer123");
        saveServer(GameServerSelectFgt.MODE_MY_SERVER, "网通", "德玛西亚", "");
        // The nickname is changed in server state before the list loads, so the detail page
        // receives it with the percent sign.
        server.state().userByPhone("13900000002").nickname = "100%靠谱";
        Activity a = offersList();
        rows(list(a)).get(1).performClick();
        Activity detail = open(nextForResult(a));
        idleUntil(() -> shows(detail, "100%靠谱"));
    }

    @Test
    public void myRequestsThatFailToLoadSaySoInsteadOfOpeningTheEditor() {
        login("13800000001", "buyer123");
        server.stop();
        server.pointJvmAtMe(); // the closed port: the list request fails
        Activity a = open(fragmentIntent(MyLevelUpListFragment.class));
        idleUntil(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the list fragment is still on top, so no editor was pushed.
        assertTrue(top(a) instanceof MyLevelUpListFragment);
    }

    /**
     * Collects views whose text contains the string, as findViewsWithText matches, and counts only
     * those for which isShown is true, so a match in a hidden view does not count.
     */
    static boolean shows(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.stream().anyMatch(View::isShown);
    }

    @Test
    public void othersRequestsOpenAndApplyToHelp() throws Exception {
        login("13800000001", "buyer123");
        Activity a = open(fragmentIntent(OtherNeedLevelUpProductsFrag.class));
        // Three requests are listed: row 0 is another user's, row 1 belongs to the logged-in
        // buyer.
        idleUntil(() -> list(a).getAdapter() != null && rows(list(a)).size() == 3);
        View theirs = rows(list(a)).get(0);
        assertEquals("白银-黄金", text(theirs, R.id.sold_title));
        assertEquals("0人曾经申请", text(theirs, R.id.sold_qty_tv));

        rows(list(a)).get(1).performClick();
        Activity mine = open(shadowOf(a).getNextStartedActivity());
        idleUntil(() -> "自已的求助".equals(((TextView) mine.findViewById(R.id.pay_btn)).getText().toString()));
        // On the buyer's own request the pay button is relabelled and disabled.
        assertFalse(mine.findViewById(R.id.pay_btn).isEnabled());

        rows(list(a)).get(0).performClick();
        Intent detailIntent = shadowOf(a).getNextStartedActivity();
        assertEquals("LU2001", detailIntent.getStringExtra(OtherNeedLevelUpGoodsDetailFrag.productNoExtraKey));
        Activity detail = open(detailIntent);
        // Waits for the loaded price before applying, so the click acts on the loaded request.
        idleUntil(() -> "6".equals(((TextView) detail.findViewById(R.id.pay_prices_tv)).getText().toString()));
        detail.findViewById(R.id.pay_btn).performClick();
        idleUntil(() -> "申请成功，请等待对方同意".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.findViewById(R.id.pay_btn).isEnabled());
        // The server records exactly one apply against the first need.
        assertEquals(1, ((List<?>) AssistantsApi.data(server.state()).needs.get(0).get("applies")).size());
    }

    @Test
    public void helpRankingFromTheServer() throws Exception {
        login("13800000001", "buyer123");
        Activity a = open(fragmentIntent(HelpUserRankingFrag.class));
        ListView ranks = a.findViewById(R.id.help_rank_lv);
        // Two ranked helpers come from the server; the first row and the user's own help count are
        // then checked.
        idleUntil(() -> ranks.getAdapter().getCount() == 2);
        View first = ranks.getAdapter().getView(0, null, ranks);
        assertEquals("阿南小铺", text(first, R.id.user_name_tv));
        assertEquals("2", ((TextView) a.findViewById(R.id.my_help_count_tv)).getText().toString());
    }

    @Test
    public void publishSuccessButtonsOpenOrdersAndListsOfItsMode() {
        Intent me = fragmentIntent(LolPublishSuccessFrag.class).putExtra(LolPublishSuccessFrag.EVENT_MODE_KEY, LolPublishSuccessFrag.MODE_ASSISTANT_ME);
        // The same intent is opened twice because each button click starts an activity and is
        // checked on a fresh screen.
        Activity a = open(me);
        a.findViewById(R.id.view_order_btn).performClick();
        Intent orders = shadowOf(a).getNextStartedActivity();
        assertEquals("com.telralor.freelol.ui.main.Assistants.order.LolPlayerOrderActivity", orders.getComponent().getClassName());
        // From this mode, view-orders opens the player's orders on pagetype 0.
        assertEquals(0, orders.getIntExtra("pagetype", -1));

        Activity b = open(me);
        b.findViewById(R.id.view_product_btn).performClick();
        assertEquals(OtherNeedLevelUpProductsFrag.class.getName(), shadowOf(b).getNextStartedActivity().getStringExtra(CommonFragmentActivity.KEY_FRAGMENT_CLASS));

        // Help-other mode with no saved server: the server picker first.
        Activity c = open(fragmentIntent(LolPublishSuccessFrag.class).putExtra(LolPublishSuccessFrag.EVENT_MODE_KEY, LolPublishSuccessFrag.MODE_HELP_OTHER));
        c.findViewById(R.id.view_product_btn).performClick();
        assertEquals(GameServerSelectFgt.class.getName(), shadowOf(c).getNextStartedActivityForResult().intent.getStringExtra(CommonFragmentActivity.KEY_FRAGMENT_CLASS));
    }

    /** A button of the latest popup, when it is a shown confirm dialog. */
    static TextView popupButton(int id) {
        // Returns null instead of throwing while no confirm popup is showing, so idleUntil can
        // poll for it.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p == null || !p.isShowing() || p.getContentView() == null ? null : p.getContentView().findViewById(id);
    }

    static void setText(View v, int id, String s) {
        ((TextView) v.findViewById(id)).setText(s);
    }

    /**
     * The last entry of the support fragment manager's list counts as the top; an activity with no
     * fragments throws here.
     */
    static android.support.v4.app.Fragment top(Activity a) {
        List<android.support.v4.app.Fragment> f = ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments();
        return f.get(f.size() - 1);
    }
}
