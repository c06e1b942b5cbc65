/*
 * Runs the seller's path from the order list to order detail and through shipment confirmation,
 * against a fresh StubServer with a seller logged in. A seeded order is edited on the server
 * before any screen loads. The test then taps that order's row in SellerOrderActivity and confirms
 * shipment through two successive popups. It checks the order state the server holds and the
 * Intent started for the snapshot screen.
 */
package com.telralor.freelol.ui.user.seller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.R;
import com.telralor.freelol.ui.main.MainActivity;
import com.telralor.freelol.ui.main.snapshot.SnapshotFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.OrdersApi;
import stubserver.StubServer;

/** A list row opens the order's detail; confirming the shipment moves the order on and asks for a photo. */
@RunWith(RobolectricTestRunner.class)
public class SellerOrderDetailTest {
    /**
     * Started and logged in through OrderTestSupport before each test, and stopped after it.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = OrderTestSupport.start();
        OrderTestSupport.login("13900000002", "seller123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static PopupWindow popup() {
        // Returns the application's latest popup window; the test compares these by identity to
        // detect when a new popup has replaced the old one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static int serverState(StubServer server, String orderNo) {
        for (java.util.Map<String, Object> o : OrdersApi.data(server.state()).orders) {
            // Returns the order's state as an int, or -1 if no order with that number exists.
            if (orderNo.equals(o.get("orderno"))) return ((Number) o.get("state")).intValue();
        }
        return -1;
    }

    @Test
    public void confirmShipmentMovesTheOrderOnAndOpensTheCamera() {
        // a delegate fee with cents, as the other fees have
        for (java.util.Map<String, Object> o : OrdersApi.data(server.state()).orders) {
            // The edit is made on the server's data before any screen loads, so order/detail
            // returns the changed fee.
            if ("D20240101001".equals(o.get("orderno"))) o.put("mall_entrust", "1.5");
        }
        // the app is running (the main screen loads the game list) when the deliver notification is tapped
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellerOrderActivity.class);
        SellerOrderActivity activity = Robolectric.buildActivity(SellerOrderActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        OrderTestSupport.until(() -> SellerOrderListTest.shown(root, "D20240101001") != null);
        // The row is taken as the grandparent of the order-number TextView, which matches how the
        // row layout nests that number.
        View row = (View) SellerOrderListTest.shown(root, "D20240101001").getParent().getParent();
        row.performClick();

        // the detail page shows what order/detail answered
        OrderTestSupport.until(() -> activity.findViewById(R.id.orderdetail_dd_title) != null
                && "黄金到铂金代练".equals(((TextView) activity.findViewById(R.id.orderdetail_dd_title)).getText().toString()));
        assertEquals("D20240101001", ((TextView) activity.findViewById(R.id.orderdetail_dd_no)).getText().toString());

        activity.findViewById(R.id.seller_confirm_send).performClick();
        popup().getContentView().findViewById(R.id.confirm_ok).performClick();
        PopupWindow first = popup();
        // A popup different from the first one means the confirm reply has arrived, and only then
        // is the server's state read.
        OrderTestSupport.until(() -> popup() != first);
        assertEquals(2, serverState(server, "D20240101001"));

        // "去拍照" opens the snapshot screen for this order
        popup().getContentView().findViewById(R.id.confirm_ok).performClick();
        // The snapshot screen is started for a result through CommonFragmentActivity, with the
        // order number and fragment class passed as extras.
        ShadowActivity.IntentForResult snap = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CommonFragmentActivity.class.getName(), snap.intent.getComponent().getClassName());
        assertEquals("D20240101001", snap.intent.getStringExtra("OrderNoKey"));
        assertEquals(SnapshotFragment.class.getName(), snap.intent.getStringExtra(CommonFragmentActivity.KEY_FRAGMENT_CLASS));
    }
}
