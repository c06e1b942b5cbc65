/*
 * Logs in as the buyer, opens the player order screen on its first tab, follows the applicant
 * count of a level-up request, picks an applicant and agrees. The LolOrderTestSupport helpers find
 * views by text or by id. The test then reads the stub server's level-up orders to check that
 * agreeing created an order.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import static com.telralor.freelol.ui.main.Assistants.order.LolOrderTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.telralor.freelol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import stubserver.OrdersApi;
import stubserver.StubServer;

/** The applicants to my level-up request, from the pending tab's "详情"; agreeing to one makes the order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AssistantMeUsersTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = start();
        login("13800000001", "buyer123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Linear search of the server's level-up orders by product number. It returns null until the
     * matching order exists, which the wait below relies on.
     */
    static Map<String, Object> orderFor(StubServer server, String productNo) {
        for (Map<String, Object> o : OrdersApi.data(server.state()).levelUpOrders) {
            if (productNo.equals(o.get("productno"))) return o;
        }
        return null;
    }

    @Test
    public void applicantsShowAndAgreeingMakesTheOrder() {
        LolPlayerOrderActivity a = open(LolPlayerOrderActivity.class, 0);
        until(() -> shown(a, "1人曾经申请") != null);
        row(a, "1人曾经申请").findViewById(R.id.order_dealbtn).performClick();

        // my request LU2002 has one applicant on the server: 阿南 (highest authorised rank 钻石)
        until(() -> shown(a, "阿南 [钻石]") != null);
        View pick = shown(a, "阿南 [钻石]");
        while (!pick.hasOnClickListeners()) pick = (View) pick.getParent();
        pick.performClick();

        until(() -> shownById(a, R.id.agree_btn) != null);
        shownById(a, R.id.agree_btn).performClick();
        // Both the new order and the agree bar's disappearance are awaited, so the assertions run
        // after the screen has handled the reply.
        until(() -> orderFor(server, "LU2002") != null && shownById(a, R.id.agree_bar) == null);
        Map<String, Object> o = orderFor(server, "LU2002");
        assertEquals("u10002", o.get("seller_uuid"));
        assertEquals("u10001", o.get("buyer_uuid"));
        assertEquals(1, num(o.get("state")));
    }
}
