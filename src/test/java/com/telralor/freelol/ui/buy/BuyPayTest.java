package com.telralor.freelol.ui.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.config.GameSettings;
import com.telralor.freelol.config.HomeConfig;
import com.telralor.freelol.data.sale.SaleItem;
import com.telralor.freelol.login.LoginManager;
import com.telralor.freelol.payment.PayInfo;
import com.telralor.freelol.payment.PayOrder;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.freelol.ui.main.MainActivity;
import com.telralor.freelol.ui.pay.PayGoodsActivity;
import com.telralor.freelol.util.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.PayApi;
import stubserver.StubServer;

/** Buy a DD goods item (with a coupon) and pay it by balance or Alipay, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BuyPayTest {
    static final String GAME = "星海对决", REGION = "代练";
    StubServer server;

    @Before
    public void setUp() throws Exception {
        Field certLoaded = Class.forName("com.telralor.game.chongnengbase.HttpClientFactory").getDeclaredField("certLoaded");
        certLoaded.setAccessible(true);
        certLoaded.setBoolean(null, false);
        server = StubServer.start();
        server.pointJvmAtMe();
        PayTask.setAnswer(null);
        seedCategory();
        GameApp.getSettingsManager(null).login("13800000001", AppUtils.encodeToken("buyer123"), null);
        idleUntil(() -> GameApp.getSettingsManager(null).getLoginState() == LoginManager.LoginState.LOGIN
                && GameApp.getDeviceManager(null).findDefaultRole(GAME, null) != null);
    }

    @After
    public void tearDown() {
        PayTask.setAnswer(null);
        server.stop();
    }

    /** The game's category list, as the game config gives it once loaded (the goods detail opens only then). */
    static void seedCategory() throws Exception {
        HomeConfig home = new HomeConfig(GAME);
        GameCategory.parseCategory(new GameSettings(), home,
                new JSONObject("{\"category\":\"" + REGION + "\",\"sale_type\":1,\"title\":\"代练\"}"), "", "");
        Field f = GameDataManager.class.getDeclaredField("categoriesByGame");
        f.setAccessible(true);
        @SuppressWarnings("unchecked") Map<String, HomeConfig> map = (Map<String, HomeConfig>) f.get(GameDataManager.getInstance());
        map.put(GAME, home);
    }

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
        return ((TextView) a.findViewById(id)).getText().toString();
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
        idleUntil(() -> (pay[0] = next()) != null);
        assertEquals(PayGoodsActivity.class.getName(), pay[0].getComponent().getClassName());
        return pay[0];
    }

    long wallet(String phone) {
        return stubserver.WalletApi.account(server.state(), server.state().userByPhone(phone)).balance;
    }

    Map<String, Object> order(String orderNo) {
        return PayApi.book(server.state()).orders.get(orderNo);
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
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("5元代练券", ((TextView) row.findViewById(R.id.discount_title)).getText().toString());
        assertEquals("永久有效", ((TextView) row.findViewById(R.id.use_date)).getText().toString());
        row.findViewById(R.id.select_coupon_ll).performClick();
        buy.findViewById(R.id.use_my_coupon_btn).performClick();
        idleUntil(() -> buy.findViewById(R.id.use_coupon_info) != null && buy.findViewById(R.id.use_coupon_info).isShown());
        assertEquals("已抵用5元", text(buy, R.id.use_coupon_info));
        assertEquals("25", text(buy, R.id.pay_prices_tv));

        fillAndSubmit(buy);
        Intent[] pay = new Intent[1];
        idleUntil(() -> (pay[0] = next()) != null);
        PayInfo info = (PayInfo) pay[0].getSerializableExtra("PAYDATAKEY");
        assertEquals(25f, info.fee, 0.001f);
        Map<String, Object> o = order(info.orderNo);
        assertEquals("25.00", o.get("amount"));
        assertEquals("uc1", o.get("user_coupon_ids"));
        assertEquals("player01", o.get("game_account"));
        assertEquals(0, o.get("state"));
    }

    @Test
    public void payByBalance() {
        Intent payIntent = buyToPay("dd1001", "晨星服代练一局", 30);
        String orderNo = ((PayInfo) payIntent.getSerializableExtra("PAYDATAKEY")).orderNo;
        Activity pay = Robolectric.buildActivity(PayGoodsActivity.class, payIntent).setup().get();
        idleUntil(() -> pay.findViewById(R.id.pay_type_balance_ll).isShown());
        assertEquals("你账号可用余额：520.00元", text(pay, R.id.pay_user_balance));

        pay.findViewById(R.id.pay_type_balance_ll).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((com.telralor.game.chongnengbase.ui.EditDelCtrl) popup.findViewById(R.id.password_tv)).setText("buyer123");
        popup.findViewById(R.id.confirm_ok).performClick();

        idleUntil(() -> pay.findViewById(R.id.toMainPage) != null);
        assertEquals(1, order(orderNo).get("state"));
        assertEquals(49000L, wallet("13800000001"));
        pay.findViewById(R.id.toMainPage).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void alipayCancelLeavesOrderUnpaid() {
        Intent payIntent = buyToPay("dd1002", "晨星服代练十局", 600);
        String orderNo = ((PayInfo) payIntent.getSerializableExtra("PAYDATAKEY")).orderNo;
        Activity pay = Robolectric.buildActivity(PayGoodsActivity.class, payIntent).setup().get();
        idleUntil(() -> pay.findViewById(R.id.pay_type_balance_ll).isShown());
        int toasts = ShadowToast.shownToastCount();
        pay.findViewById(R.id.pay_type_alipay_ll).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        // The cancel answer reaches the app's unpaid branch: its (blanked) message, and the pay page stays.
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.findViewById(R.id.toMainPage) == null);
        assertEquals(0, order(orderNo).get("state"));
        assertEquals(52000L, wallet("13800000001"));
    }

    @Test
    public void alipayPaidAnswerReachesPaySuccess() {
        Intent payIntent = buyToPay("dd1002", "晨星服代练十局", 600);
        Activity pay = Robolectric.buildActivity(PayGoodsActivity.class, payIntent).setup().get();
        idleUntil(() -> pay.findViewById(R.id.pay_type_balance_ll).isShown());
        PayTask.setAnswer("resultStatus={9000};memo={};result={success=\"true\"}");
        pay.findViewById(R.id.pay_type_alipay_ll).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        idleUntil(() -> pay.findViewById(R.id.toMainPage) != null);
        assertNotNull(pay.findViewById(R.id.toOrderPage));
    }

    @Test
    public void missingAccountAndOwnGoodsAreRefused() {
        Activity buy = openBuy("dd2001", "落日服代练一局", 40, "u10001");
        buy.findViewById(R.id.pay_btn).performClick();
        idleUntil(() -> "输入代练账号...".equals(ShadowToast.getTextOfLatestToast()));
        fillAndSubmit(buy);
        idleUntil(() -> "不能购买自己出售的商品".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(next() == null);
        assertTrue(PayApi.book(server.state()).orders.isEmpty());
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
        assertEquals(orderNo, PayApi.book(server.state()).payNos.get(up[0].getStringExtra("tn")).get("orderno"));
        Activity sdk = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, up[0]).setup().get();
        int toasts = ShadowToast.shownToastCount();
        shadowOf(pay).receiveResult(up[0], shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.findViewById(R.id.toMainPage) == null);
        assertEquals(0, order(orderNo).get("state"));
    }
}
