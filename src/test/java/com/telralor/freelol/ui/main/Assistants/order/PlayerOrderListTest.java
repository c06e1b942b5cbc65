/*
 * Checks the player's order list in LolPlayerOrderActivity, whose tabs are filled from the server,
 * as the buyer. The test opens the to-confirm tab, confirms receipt from a row's button and checks
 * three things on the server: the order state, the helper's honor_credit and the sell record in
 * CreditApi's data. It then moves the ViewPager to the done tab and to the pending tab, and opens
 * a level-up request to see the applicants it lists.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import static com.telralor.freelol.ui.main.Assistants.order.LolOrderTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.telralor.freelol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import stubserver.CreditApi;
import stubserver.StubServer;

/** The player's level-up orders by tab from the server; confirming receipt from the list finishes the order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp") // a tall screen, so every row of a list is laid out
public class PlayerOrderListTest {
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

    @Test
    public void tabsShowTheOrdersAndConfirmReceiptFinishesOne() {
        // the personal page's "to confirm" entry
        LolPlayerOrderActivity a = open(LolPlayerOrderActivity.class, 2);
        // Tab index 2 is the to-confirm entry, so the order has to show up here before its title
        // and deal button are used.
        until(() -> shown(a, "L20240203003") != null);
        assertEquals("铂金->钻石", ((android.widget.TextView) row(a, "L20240203003").findViewById(R.id.order_title)).getText().toString());
        // Reads the helper's balance, not the buyer's, because confirming receipt is what pays the
        // helper.
        int honour = credit(server, "13900000002", "honor_credit");

        row(a, "L20240203003").findViewById(R.id.order_dealbtn).performClick();
        // Both parts are needed: state 3 on the server, and the row leaving the to-confirm tab
        // once the list reloads.
        until(() -> num(order(server, "L20240203003").get("state")) == 3 && shown(a, "L20240203003") == null);
        // The confirmation adds 20 to the helper's honor_credit, the same 20 the sell record below
        // stores.
        assertEquals(honour + 20, credit(server, "13900000002", "honor_credit"));
        // Takes the first sell record kept under the helper's phone, so it must be the one this
        // confirmation added.
        Map<String, Object> earned = CreditApi.data(server.state()).sell.get("13900000002").get(0);
        assertEquals("L20240203003", earned.get("orderno"));
        assertEquals(20, earned.get("honor_credit"));

        // the done tab now has it; the pending tab shows the level-up request with its applicants
        ((ViewPager) a.findViewById(R.id.pager_order)).setCurrentItem(3);
        // Page 3 is the done tab; the finished order must show up there.
        until(() -> shown(a, "L20240203003") != null);
        ((ViewPager) a.findViewById(R.id.pager_order)).setCurrentItem(0);
        // Page 0 is the pending tab; the request row is found by its applicant-count text, which
        // reads 2.
        until(() -> shown(a, "2人曾经申请") != null);
        // its page lists both applicants
        row(a, "2人曾经申请").findViewById(R.id.order_dealbtn).performClick();
        // Both applicants must appear, one shown with its rank in brackets.
        until(() -> shown(a, "阿南 [钻石]") != null && shown(a, "小西") != null);
    }
}
