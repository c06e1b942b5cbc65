/*
 * Follows the helper, logged in as the seller account, through LolSellerOrderActivity: first an
 * agreed help application, then taking, delivering and photographing an order. MainActivity is
 * built first because, as the test notes, it loads the game list the detail checks. Each step taps
 * a button and then waits for the screen or the server to change: the application row leaves tab
 * 0, the order's is_take_order becomes 1, and its state becomes 2 after the send confirmation. The
 * last check inspects the Intent for the snapshot screen that the photo prompt starts.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import static com.telralor.freelol.ui.main.Assistants.order.LolOrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.R;
import com.telralor.freelol.ui.main.snapshot.SnapshotFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** The helper starts an agreed help, opens an order, takes it, delivers it and is asked for the evidence photo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp") // a tall screen, so every row of a list is laid out
public class SellerOrderTest {
    /**
     * Started and stopped around each test, so the agreed application and the untaken order start
     * out in their initial states.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = start();
        login("13900000002", "seller123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startTakeDeliverThenPhoto() {
        // the app is running (the main screen loads the game list the detail's game-data gate looks in)
        org.robolectric.Robolectric.buildActivity(com.telralor.freelol.ui.main.MainActivity.class).setup();
        // the personal page's "subcontract" entry: my help applications; the buyer agreed to P3101
        LolSellerOrderActivity a = open(LolSellerOrderActivity.class, 0);
        // Tab 0 lists the helper's applications; the agreed one is found by its status text.
        until(() -> shown(a, "对方已同意") != null);
        row(a, "对方已同意").findViewById(R.id.order_dealbtn).performClick();
        // The row leaving the list shows the start was accepted.
        until(() -> shown(a, "对方已同意") == null);
        // After the start, the application's P3101 record no longer exists on the server.
        assertTrue(order(server, "P3101") == null && server.state() != null);

        ((ViewPager) a.findViewById(R.id.pager_order)).setCurrentItem(1);
        // Page 1 lists the orders the helper can open.
        until(() -> shown(a, "L20240201001") != null);
        row(a, "L20240201001").performClick();
        // Waits for the title text as well as the view, so the detail is read only once it holds
        // this order's data.
        until(() -> shownById(a, R.id.orderdetail_dd_title) != null
                && "黄金升铂金".equals(((TextView) shownById(a, R.id.orderdetail_dd_title)).getText().toString()));
        // Before the order is taken, the start-time field shows the pending label instead of a
        // time.
        assertEquals("待处理", ((TextView) shownById(a, R.id.orderdetail_dd_starttime)).getText().toString());

        // 开始处理 takes the order; the detail reloads with the operator bar
        shownById(a, R.id.seller_agree_btn).performClick();
        // The confirm-send button belongs to the operator bar, which appears only after the detail
        // reloads for a taken order.
        until(() -> shownById(a, R.id.seller_confirm_send) != null);
        // is_take_order set to 1 on the server is what taking the order records.
        assertEquals(1, num(order(server, "L20240201001").get("is_take_order")));

        // 确定出账号 -> confirm -> delivered; then the photo prompt, whose 去拍照 opens the snapshot screen
        shownById(a, R.id.seller_confirm_send).performClick();
        // Confirms the account-delivery dialog.
        popup().getContentView().findViewById(R.id.confirm_ok).performClick();
        // Keeps the delivery popup so the wait below ends only when a different popup, the photo
        // prompt, has replaced it.
        PopupWindow first = popup();
        until(() -> popup() != first);
        // State 2 means the order is delivered.
        assertEquals(2, num(order(server, "L20240201001").get("state")));
        // Accepts the photo prompt, which starts the snapshot screen for a result.
        popup().getContentView().findViewById(R.id.confirm_ok).performClick();
        // The started Intent has to name CommonFragmentActivity, carry SnapshotFragment as its
        // fragment class and pass the order number under the OrderNoKey extra.
        ShadowActivity.IntentForResult snap = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CommonFragmentActivity.class.getName(), snap.intent.getComponent().getClassName());
        assertEquals(SnapshotFragment.class.getName(), snap.intent.getStringExtra(CommonFragmentActivity.KEY_FRAGMENT_CLASS));
        assertEquals("L20240201001", snap.intent.getStringExtra("OrderNoKey"));
    }
}
