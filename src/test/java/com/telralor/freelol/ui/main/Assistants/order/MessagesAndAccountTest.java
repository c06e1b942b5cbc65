/*
 * Logs in as the seller, opens the seller order screen on tab 1 and finds an order by its number.
 * It opens the buyer's game account from the list row, checks the shown account and password, then
 * goes back. It then opens the order detail, reaches the message screen through the title menu and
 * sends a text. Finally it checks the receiver that the stub server recorded.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import static com.telralor.freelol.ui.main.Assistants.order.LolOrderTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.ui.main.MainActivity;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.OrdersApi;
import stubserver.StubServer;

/** The helper views the order's game account from the list, then messages the buyer from the detail's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MessagesAndAccountTest {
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
    public void accountThenMessage() {
        // MainActivity is built and set up before the order screen opens; no reference to it is
        // kept.
        Robolectric.buildActivity(MainActivity.class).setup();
        LolSellerOrderActivity a = open(LolSellerOrderActivity.class, 1);
        until(() -> shown(a, "L20240201001") != null);

        // 账号密码: the account the buyer left on the order, decrypted
        row(a, "L20240201001").findViewById(R.id.order_view_account).performClick();
        // Waiting for the exact account text, not just the view, ensures the reply has filled the
        // fields before the password is read.
        until(() -> shownById(a, R.id.buyer_game_account) != null
                && "lol_north_01".equals(((TextView) shownById(a, R.id.buyer_game_account)).getText().toString()));
        assertEquals("pw-5521", ((TextView) shownById(a, R.id.buyer_game_password)).getText().toString());
        // After going back, the wait finds the row again, because the earlier view may no longer
        // be on screen.
        a.onBackPressed();
        until(() -> shown(a, "L20240201001") != null);

        // the detail's more menu: its first item (labels are blank) opens the messages to the buyer
        row(a, "L20240201001").performClick();
        until(() -> shownById(a, R.id.orderdetail_dd_title) != null);
        a.findViewById(R.id.title_right_icon).performClick();
        ListView menu = popup().getContentView().findViewById(R.id.right_menu_list);
        // The menu labels are blank, so the first item is picked by position 0.
        menu.performItemClick(null, 0, 0);
        until(() -> shownById(a, R.id.send_msg_btn) != null);
        ((EditText) shownById(a, R.id.msg_content_et)).setText("今晚八点上号");
        shownById(a, R.id.send_msg_btn).performClick();
        // Both the sent text and the own_tv view must appear, confirming the message is shown as
        // the user's own.
        until(() -> shown(a, "今晚八点上号") != null && shownById(a, R.id.own_tv) != null);
        List<Map<String, Object>> sent = OrdersApi.data(server.state()).messages;
        // The most recent recorded message must be addressed to the buyer's uuid.
        assertEquals("u10001", sent.get(sent.size() - 1).get("receive_uuid"));
    }
}
