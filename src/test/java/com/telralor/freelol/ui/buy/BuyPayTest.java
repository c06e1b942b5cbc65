/*
 * Drives buying and paying end to end against a server in this JVM. setUp resets the HTTP client's
 * certificate flag, starts the server, clears any canned Alipay answer, loads the game config and
 * category, and logs the buyer in. Helpers either hand an order straight to BuyGoodsActivity or
 * reach it through the mall pages. They then fill the account fields, submit, and build
 * PayGoodsActivity from the started intent. Tests check the server's orders and wallets after
 * coupon use, balance, Alipay and UnionPay payment, refusals, and a wrong pay password.
 */
package com.telralor.freelol.ui.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.Service.OrderDeliverHintService;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.config.GameSettings;
import com.telralor.freelol.config.HomeConfig;
import com.telralor.freelol.data.sale.SaleItem;
import com.telralor.freelol.login.LoginManager;
import com.telralor.freelol.payment.PayInfo;
import com.telralor.freelol.payment.PayOrder;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.freelol.ui.main.Assistants.order.LolPlayerOrderActivity;
import com.telralor.freelol.ui.main.CategoryItemDetailActivity;
import com.telralor.freelol.ui.main.GameAuctionActivity;
import com.telralor.freelol.ui.main.MainActivity;
import com.telralor.freelol.ui.main.MallBrowseTest;
import com.telralor.freelol.ui.pay.PayGoodsActivity;
import com.telralor.freelol.ui.user.seller.SellerOrderActivity;
import com.telralor.freelol.util.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.OrdersApi;
import stubserver.PayApi;
import stubserver.StubServer;

/** Buy a DD goods item (with a coupon) and pay it by balance, Alipay or UnionPay, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BuyPayTest {
    /**
     * GAME and REGION key the seeded category map, and each goods item the tests build uses them
     * as its game and region codes.
     */
    static final String GAME = "星海对决", REGION = "代练";
    StubServer server;

    @Before
    public void setUp() throws Exception {
        Field certLoaded = Class.forName("com.telralor.game.chongnengbase.HttpClientFactory").getDeclaredField("certLoaded");
        certLoaded.setAccessible(true);
        // certLoaded is a private static flag, reset to false by reflection before the new server
        // starts. The factory therefore does not count a certificate as already loaded from an
        // earlier test.
        certLoaded.setBoolean(null, false);
        server = StubServer.start();
        server.pointJvmAtMe();
        // Clearing the canned Alipay answer leaves the cancel outcome that
        // mallGoodsPaidOnlineAndCancelledStaysUnpaidInMyOrders depends on. tearDown clears it
        // again after alipayPaidAnswerReachesPaySuccess sets it.
        PayTask.setAnswer(null);
        MallBrowseTest.loadGameConfig();
        // The category must be seeded before any buy page is built, because the goods detail opens
        // only once the category is known.
        seedCategory();
        login("13800000001", "buyer123", GAME);
    }

    /** Logs the user in and waits for the user's roles of the game. */
    static void login(String phone, String password, String game) {
        // The password is passed through AppUtils.encodeToken, in the form the login call takes.
        GameApp.getSettingsManager(null).login(phone, AppUtils.encodeToken(password), null);
        // The wait covers four conditions together: the login state, a loaded player, a user id
        // equal to the phone, and a default role for the game, which arrives with the role list
        // answer.
        idleUntil(() -> GameApp.getSettingsManager(null).getLoginState() == LoginManager.LoginState.LOGIN
                && GameApp.getDeviceManager(null).getPlayerInfo() != null
                && phone.equals(GameApp.getDeviceManager(null).getPlayerInfo().getUserId())
                && GameApp.getDeviceManager(null).findDefaultRole(game, null) != null);
    }

    @After
    public void tearDown() {
        PayTask.setAnswer(null);
        server.stop();
    }

    /** The game's category list, as the game config gives it once loaded (the goods detail opens only then). */
    static void seedCategory() throws Exception {
        HomeConfig home = new HomeConfig(GAME);
        // Parsing one category JSON into a fresh HomeConfig yields the same structure the game
        // config would produce for a 代练 category with sale type 1.
        GameCategory.parseCategory(new GameSettings(), home,
                new JSONObject("{\"category\":\"" + REGION + "\",\"sale_type\":1,\"title\":\"代练\"}"), "", "");
        Field f = GameDataManager.class.getDeclaredField("categoriesByGame");
        f.setAccessible(true);
        // categoriesByGame is private, so reflection reaches the map held by the GameDataManager
        // singleton, and the seeded entry replaces any entry for GAME.
        @SuppressWarnings("unchecked") Map<String, HomeConfig> map = (Map<String, HomeConfig>) f.get(GameDataManager.getInstance());
        map.put(GAME, home);
    }

    /**
     * Unlike the shared helper, this wait fails the test with "timed out" after 10 seconds. After
     * the condition holds it idles the looper once more, so work posted by the last answer runs
     * before any assertion.
     */
    static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Opens the buy page for a goods item the way GoodsDetailFragment.goToBuy hands it on. */
    static Activity openBuy(String dbno, String title, float price, String sellerUuid) {
        SaleItem.EquipmentItem goods = new SaleItem.EquipmentItem();
        goods.sourceId = dbno;
        goods.title = title;
        goods.gameCode = GAME;
        goods.regionCode = REGION;
        goods.sellerUuid = sellerUuid;
        goods.sellerName = "阿南";
        goods.unitPrice = String.valueOf(price);
        PayOrder.OrderItem item = new PayOrder.OrderItem();
        item.count = 1;
        item.price = price;
        item.discount = price;
        PayOrder.OrderInfo order = new PayOrder.OrderInfo();
        order.request = goods;
        order.orderNo = title;
        order.totalPrice = price;
        order.payable = price;
        order.items = new PayOrder.OrderItem[]{item};
        // The buy page reads its order from the image manager's setInfo, and the intent carries
        // only the component.
        GameApp.getImageManager(RuntimeEnvironment.getApplication()).setInfo(order);
        Activity buy = Robolectric.buildActivity(BuyGoodsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuyGoodsActivity.class)).setup().get();
        // Loaded coupons start the page's own fit check under a modal loading dialog; tap only after it answers.
        idleUntil(() -> text(buy, R.id.coupon_available_info).startsWith("优惠券") && !ShadowDialog.getLatestDialog().isShowing());
        return buy;
    }

    static void fillAndSubmit(Activity buy) {
        ((EditText) buy.findViewById(R.id.buy_user_game_acc)).setText("player01");
        ((EditText) buy.findViewById(R.id.buy_user_game_password)).setText("pw123456");
        ((EditText) buy.findViewById(R.id.buy_user_qq)).setText("12345678");
        buy.findViewById(R.id.pay_btn).performClick();
    }

    /** Buys the goods on its buy page and returns the pay Intent the page starts. */
    static Intent buyToPay(String dbno, String title, float price) {
        Activity buy = openBuy(dbno, title, price, "u10002");
        fillAndSubmit(buy);
        Intent[] pay = new Intent[1];
        // The supplier stores each intent it takes, so the one that ended the wait is kept.
        idleUntil(() -> (pay[0] = next()) != null);
        assertEquals(PayGoodsActivity.class.getName(), pay[0].getComponent().getClassName());
        return pay[0];
    }

    long wallet(String phone) {
        // Balances come back as a long in hundredths of a yuan; 520.00 yuan is 52000.
        return stubserver.WalletApi.account(server.state(), server.state().userByPhone(phone)).balance;
    }

    Map<String, Object> order(String orderNo) {
        // A linear scan of the server's orders; an unknown order number gives null.
        for (Map<String, Object> o : OrdersApi.data(server.state()).orders) if (orderNo.equals(o.get("orderno"))) return o;
        return null;
    }

    /** Game home -> 代练 -> the goods -> 立即购买 and the seller's terms: the buy page the goods detail opens. */
    static Activity buyPageFromMall() {
        Activity home = Robolectric.buildActivity(GameAuctionActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GameAuctionActivity.class).putExtra(GameAuctionActivity.SELECT_GAME_TAG_EXTRA, "lol")).setup().get();
        GridView grid = home.findViewById(R.id.gridview1);
        // performItemClick needs a view, so the adapter builds the view for position 1, the
        // category tile this path opens.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Activity category = Robolectric.buildActivity(CategoryItemDetailActivity.class, next()).setup().get();
        ListView goods = ((PullToRefreshListView) category.findViewById(R.id.equpitems_lv)).getRefreshableView();
        idleUntil(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0);
        goods.getAdapter().getView(0, null, goods).performClick(); // the game's one DD goods
        idleUntil(() -> category.findViewById(R.id.pay_btn) != null && category.findViewById(R.id.pay_btn).isShown());
        category.findViewById(R.id.pay_btn).performClick();
        // The seller's terms popup must be confirmed before the buy page starts.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm_ok).performClick();
        Intent[] buy = new Intent[1];
        idleUntil(() -> (buy[0] = next()) != null);
        assertEquals(BuyGoodsActivity.class.getName(), buy[0].getComponent().getClassName());
        Activity page = Robolectric.buildActivity(BuyGoodsActivity.class, buy[0]).setup().get();
        idleUntil(() -> text(page, R.id.coupon_available_info).startsWith("优惠券") && !ShadowDialog.getLatestDialog().isShowing());
        return page;
    }

    /** The order's row on the buyer's 我的订单 page (MainActivity's page 1), as it lists the server's orders. */
    static View myOrderRow(String orderNo) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra(MainActivity.EXTRA_PAGE_ID, 1)).setup().get();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.recent_order_list)).getRefreshableView();
        // Waiting for a non-null first item ensures the adapter holds the server's orders and not
        // only an empty placeholder count.
        idleUntil(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows are built from the adapter, so rows off screen are found too. The order number
            // is matched as a suffix of the row's number text.
            if (text(row, R.id.recent_order_no).endsWith(orderNo)) return row;
        }
        throw new AssertionError(orderNo + " not in 我的订单");
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void buyWithCoupon() {
        Activity buy = openBuy("dd1001", "晨星服代练一局", 30, "u10002");
        // uc1 (game coupon, 20 minimum) and uc2 fit a 30 yuan order; uc3 needs 500.
        assertEquals("优惠券(2张可用)", text(buy, R.id.coupon_available_info));
        assertEquals("13800000001", text(buy, R.id.buy_user_phone));

        buy.findViewById(R.id.use_coupon_ll).performClick();
        idleUntil(() -> buy.findViewById(R.id.use_my_coupon_btn) != null && buy.findViewById(R.id.use_my_coupon_btn).isShown());
        ListView list = ((PullToRefreshListView) buy.findViewById(R.id.discount_card_lv)).getRefreshableView();
        // The coupon list shows only the two coupons that fit.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("5元代练券", ((TextView) row.findViewById(R.id.discount_title)).getText().toString());
        assertEquals("永久有效", ((TextView) row.findViewById(R.id.use_date)).getText().toString());
        // The first row is uc1, as the server's order record confirms below.
        row.findViewById(R.id.select_coupon_ll).performClick();
        buy.findViewById(R.id.use_my_coupon_btn).performClick();
        idleUntil(() -> buy.findViewById(R.id.use_coupon_info) != null && buy.findViewById(R.id.use_coupon_info).isShown());
        assertEquals("已抵用5元", text(buy, R.id.use_coupon_info));
        // A 30 yuan price minus the 5 yuan coupon leaves 25 to pay.
        assertEquals("25", text(buy, R.id.pay_prices_tv));

        fillAndSubmit(buy);
        Intent[] pay = new Intent[1];
        idleUntil(() -> (pay[0] = next()) != null);
        // The pay page's PayInfo travels in the intent under PAYDATAKEY, and its orderNo links the
        // server's order.
        PayInfo info = (PayInfo) pay[0].getSerializableExtra("PAYDATAKEY");
        assertEquals(25f, info.fee, 0.001f);
        Map<String, Object> o = order(info.orderNo);
        assertEquals("25.00", o.get("amount"));
        assertEquals("uc1", o.get("user_coupon_ids"));
        assertEquals("player01", o.get("account"));
        // State 0 is an order created but not yet paid.
        assertEquals(0, o.get("state"));
    }

    /** Buys the mall's DD goods on its buy page; returns the pay page the buy page opens. */
    static Activity payPageFromMall() {
        Activity buy = buyPageFromMall();
        fillAndSubmit(buy);
        Intent[] pay = new Intent[1];
        idleUntil(() -> (pay[0] = next()) != null);
        assertEquals(PayGoodsActivity.class.getName(), pay[0].getComponent().getClassName());
        Activity page = Robolectric.buildActivity(PayGoodsActivity.class, pay[0]).setup().get();
        // The balance option becomes visible once the account balance answer has arrived, so the
        // page is ready to pay.
        idleUntil(() -> page.findViewById(R.id.pay_type_balance_ll).isShown());
        return page;
    }

    static String orderNo(Activity pay) {
        // The pay page keeps its PayInfo in its own intent, so the order number can be read back
        // from the activity.
        return ((PayInfo) pay.getIntent().getSerializableExtra("PAYDATAKEY")).orderNo;
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp") // a tall screen, so every row of the seller's list is laid out
    public void mallGoodsPaidByBalanceReachesMyOrdersAndTheSeller() throws Exception {
        Activity pay = payPageFromMall();
        String orderNo = orderNo(pay);
        // The balance text shows 520.00 yuan available before payment.
        assertEquals("你账号可用余额：520.00元", text(pay, R.id.pay_user_balance));
        pay.findViewById(R.id.pay_type_balance_ll).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((com.telralor.game.chongnengbase.ui.EditDelCtrl) popup.findViewById(R.id.password_tv)).setText("buyer123");
        popup.findViewById(R.id.confirm_ok).performClick();
        idleUntil(() -> pay.findViewById(R.id.toMainPage) != null);
        assertEquals(1, order(orderNo).get("state"));
        // 40000 hundredths is 400.00 yuan. With 520.00 before, this balance payment took 120.00.
        assertEquals(40000L, wallet("13800000001"));
        // the buyer's bills and the seller's money in transit list it too
        assertEquals(orderNo, stubserver.WalletApi.account(server.state(), server.state().userByPhone("13800000001")).bills.get("buy").get(0).get("orderno"));
        List<Map<String, Object>> transit = stubserver.WalletApi.account(server.state(), server.state().userByPhone("13900000002")).transitOrders;
        // The newest transit entry is the last one in the list, and it must be this order.
        assertEquals(orderNo, transit.get(transit.size() - 1).get("orderno"));
        pay.findViewById(R.id.toMainPage).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

        // the buyer's 我的订单 lists it, and the personal page's to-receive badge counts it and opens the list with it
        assertEquals("待收货", text(myOrderRow(orderNo), R.id.recent_order_state));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        idleUntil(() -> main.findViewById(R.id.player_order_wait_receive) != null);
        TextView toReceive = main.findViewById(R.id.player_order_wait_receive).findViewById(R.id.tips_count);
        idleUntil(() -> "4".equals(toReceive.getText().toString())); // two mall and two level-up orders to receive
        main.findViewById(R.id.player_order_wait_receive).performClick();
        Activity received = Robolectric.buildActivity(LolPlayerOrderActivity.class, next()).setup().get();
        idleUntil(() -> shownRow(received, orderNo) != null);
        assertEquals("白银->黄金", text(shownRow(received, orderNo), R.id.order_title));

        // the seller's deliver hint fires for it, and its notification opens the to-deliver list with it
        login("13900000002", "seller123", GAME);
        Intent service;
        // Started services are consumed until the hint service, and any earlier starts are
        // skipped.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!OrderDeliverHintService.class.getName().equals(service.getComponent().getClassName()));
        OrderDeliverHintService hint = Robolectric.buildService(OrderDeliverHintService.class, service).create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Five minutes of looper time lets the hint's delayed poll come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        idleUntil(() -> shadowOf(nm).getNotification(1) != null);
        Field seen = OrderDeliverHintService.class.getDeclaredField("lastOrderTime");
        seen.setAccessible(true);
        // lastOrderTime is private. After the poll it must equal this order's pay time, the newest
        // the poll saw.
        assertEquals(order(orderNo).get("order_paytime"), seen.get(hint));
        Notification n = shadowOf(nm).getNotification(1);
        Activity list = Robolectric.buildActivity(SellerOrderActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        idleUntil(() -> shownRow(list, orderNo) != null);

        // the seller ships it from its detail page: the buyer confirms it from the to-confirm list, and the seller's
        // money in transit for it moves into the seller's balance
        View tap = (View) shown(list, orderNo).getParent().getParent(); // the row's body, as the list binds it
        tap.performClick();
        idleUntil(() -> list.findViewById(R.id.orderdetail_dd_no) != null && orderNo.equals(text(list, R.id.orderdetail_dd_no)));
        list.findViewById(R.id.seller_confirm_send).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm_ok).performClick();
        // State 2 is the server's value after shipping, and state 3 is its value after the buyer
        // confirms.
        idleUntil(() -> Integer.valueOf(2).equals(order(orderNo).get("state")));
        // The seller's balance is read before the buyer confirms, so the confirmation's effect can
        // be isolated.
        long sellerBalance = wallet("13900000002");
        login("13800000001", "buyer123", GAME);
        Activity toConfirm = Robolectric.buildActivity(LolPlayerOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LolPlayerOrderActivity.class).putExtra("pagetype", 2)).setup().get();
        idleUntil(() -> shownRow(toConfirm, orderNo) != null);
        shownRow(toConfirm, orderNo).findViewById(R.id.order_dealbtn).performClick();
        idleUntil(() -> Integer.valueOf(3).equals(order(orderNo).get("state")) && shownRow(toConfirm, orderNo) == null);
        // seller_income is a decimal yuan value. movePointRight(2) turns, for example, 18.50 into
        // 1850 hundredths, the unit wallet returns.
        assertEquals(sellerBalance + new java.math.BigDecimal(String.valueOf(order(orderNo).get("seller_income"))).movePointRight(2).longValue(),
                wallet("13900000002"));
        // transit is the list reference held earlier, so the server must have removed this order
        // from it on confirmation.
        assertTrue(transit.stream().noneMatch(t -> orderNo.equals(t.get("orderno"))));
        ((ViewPager) toConfirm.findViewById(R.id.pager_order)).setCurrentItem(3);
        idleUntil(() -> shownRow(toConfirm, orderNo) != null);
        assertEquals("已完成", text(myOrderRow(orderNo), R.id.recent_order_state));
    }

    /** The first shown view whose text contains text, or null. */
    static View shown(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.stream().filter(View::isShown).findFirst().orElse(null);
    }

    /** The shown list row (the list's child) that holds the text, or null. */
    static View shownRow(Activity a, String text) {
        View v = shown(a, text);
        while (v != null && !(v.getParent() instanceof ListView)) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        return v;
    }

    @Test
    public void mallGoodsPaidOnlineAndCancelledStaysUnpaidInMyOrders() {
        login("13700000003", "player123", "lol"); // no balance: the pay page goes online
        Activity pay = payPageFromMall();
        String orderNo = orderNo(pay);
        // The toast count is taken first, so the wait can detect the toast the cancel produces.
        int toasts = ShadowToast.shownToastCount();
        pay.findViewById(R.id.pay_type_alipay_ll).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        // The cancel answer reaches the app's unpaid branch: its (blanked) message, and the pay page stays.
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.findViewById(R.id.toMainPage) == null);
        // After the cancel, the order still has the unpaid state 0 on the server.
        assertEquals(0, order(orderNo).get("state"));
        assertEquals("待付款", text(myOrderRow(orderNo), R.id.recent_order_state));
    }

    @Test
    public void alipayPaidAnswerReachesPaySuccess() {
        Intent payIntent = buyToPay("dd1002", "晨星服代练十局", 600);
        Activity pay = Robolectric.buildActivity(PayGoodsActivity.class, payIntent).setup().get();
        idleUntil(() -> pay.findViewById(R.id.pay_type_balance_ll).isShown());
        // The canned Alipay answer replaces the cancel outcome that an unset answer gives.
        PayTask.setAnswer("resultStatus={9000};memo={};result={success=\"true\"}");
        pay.findViewById(R.id.pay_type_alipay_ll).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        idleUntil(() -> pay.findViewById(R.id.toMainPage) != null);
        // Both navigation buttons of the success page must be present.
        assertNotNull(pay.findViewById(R.id.toOrderPage));
    }

    @Test
    public void missingAccountAndOwnGoodsAreRefused() {
        // Seller uuid u10001 makes this goods item the buyer's own, as the refusal toast asserted
        // below shows.
        Activity buy = openBuy("dd2001", "落日服代练一局", 40, "u10001");
        // Submitting with the account fields still empty must be refused first, with the
        // enter-account toast.
        buy.findViewById(R.id.pay_btn).performClick();
        idleUntil(() -> "输入代练账号...".equals(ShadowToast.getTextOfLatestToast()));
        fillAndSubmit(buy);
        idleUntil(() -> "不能购买自己出售的商品".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal may start the pay page or create an order for dd2001 on the server.
        assertTrue(next() == null);
        assertTrue(OrdersApi.data(server.state()).orders.stream().noneMatch(o -> "dd2001".equals(o.get("dbno"))));
    }

    @Test
    public void wrongPayPasswordCountsDownTries() {
        Intent payIntent = buyToPay("dd1001", "晨星服代练一局", 30);
        String orderNo = ((PayInfo) payIntent.getSerializableExtra("PAYDATAKEY")).orderNo;
        Activity pay = Robolectric.buildActivity(PayGoodsActivity.class, payIntent).setup().get();
        idleUntil(() -> pay.findViewById(R.id.pay_type_balance_ll).isShown());
        pay.findViewById(R.id.pay_type_balance_ll).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((com.telralor.game.chongnengbase.ui.EditDelCtrl) popup.findViewById(R.id.password_tv)).setText("wrong1");
        popup.findViewById(R.id.confirm_ok).performClick();
        // After one wrong pay password, the popup must report four tries left, and the order must
        // stay unpaid.
        assertEquals("密码错误，您还可以尝试4", ((TextView) popup.findViewById(R.id.error_text)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, order(orderNo).get("state"));
    }

    @Test
    public void unionPayCancelLeavesOrderUnpaid() {
        Intent payIntent = buyToPay("dd1002", "晨星服代练十局", 600);
        String orderNo = ((PayInfo) payIntent.getSerializableExtra("PAYDATAKEY")).orderNo;
        Activity pay = Robolectric.buildActivity(PayGoodsActivity.class, payIntent).setup().get();
        idleUntil(() -> pay.findViewById(R.id.pay_type_balance_ll).isShown());
        pay.findViewById(R.id.pay_btn).performClick(); // UnionPay is the default
        Intent[] up = new Intent[1];
        idleUntil(() -> (up[0] = next()) != null);
        assertEquals(com.unionpay.uppay.PayActivity.class.getName(), up[0].getComponent().getClassName());
        // The tn extra carries the pay number the server booked, and that number must map back to
        // this order.
        assertEquals(orderNo, PayApi.book(server.state()).payNos.get(up[0].getStringExtra("tn")).get("orderno"));
        Activity sdk = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, up[0]).setup().get();
        int toasts = ShadowToast.shownToastCount();
        // Robolectric does not pass activity results between activities, so the UnionPay
        // activity's result is delivered to the pay page by hand.
        shadowOf(pay).receiveResult(up[0], shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.findViewById(R.id.toMainPage) == null);
        // The UnionPay cancel must leave the order in the unpaid state 0, with no success page.
        assertEquals(0, order(orderNo).get("state"));
    }
}
