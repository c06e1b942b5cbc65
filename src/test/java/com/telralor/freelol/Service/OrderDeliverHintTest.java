/*
 * Follows a seller's order deliver hint service through three polls. The seller's login must start
 * the service. After five minutes of main-looper time, notification id 1 must open the seller
 * order list. A second poll with no newer paid order must post nothing. After a paid order for the
 * same seller is added, the next poll must post again.
 */
package com.telralor.freelol.Service;

import static com.telralor.freelol.BackgroundTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.telralor.freelol.BackgroundTestSupport;
import com.telralor.freelol.ui.user.seller.SellerOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.OrdersApi;
import stubserver.StubServer;

/** A seller's login starts the hint service; each poll notifies only when the server has a newer paid order. */
@RunWith(RobolectricTestRunner.class)
public class OrderDeliverHintTest {
    StubServer server;

    @Before
    public void start() throws Exception {
        server = BackgroundTestSupport.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void newerPaidOrderIsNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The login queues the service start, and the test reads that started intent back from the
        // shadow application.
        BackgroundTestSupport.login("13900000002", "seller123");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OrderDeliverHintService.class.getName(), started.getComponent().getClassName());
        // Robolectric records a started service without creating it, so the test builds the
        // service from the captured intent and delivers one start command.
        Robolectric.buildService(OrderDeliverHintService.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Advancing the main looper by five minutes runs any delayed poll work that is due. The
        // answer then arrives through the polling wait that follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue("first poll", idleUntil(() -> shadowOf(nm).getNotification(1) != null, 10000));
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals(SellerOrderActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // Nothing newer: the next poll notifies nothing.
        nm.cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // assertFalse passes only when idleUntil times out, so a short 1500 ms bound keeps this
        // negative check quick.
        assertFalse(idleUntil(() -> shadowOf(nm).getNotification(1) != null, 1500));

        // A buyer pays another order of this seller.
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderno", "D20260305001");
        order.put("seller_uuid", "u10002");
        order.put("state", 1);
        order.put("order_paytime", "2026-03-05 09:00:00");
        // The insertion holds the server's monitor, so it cannot interleave with other code that
        // synchronizes on the server.
        synchronized (server) {
            OrdersApi.data(server.state()).orders.add(order);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue("newer order", idleUntil(() -> shadowOf(nm).getNotification(1) != null, 10000));
    }
}
