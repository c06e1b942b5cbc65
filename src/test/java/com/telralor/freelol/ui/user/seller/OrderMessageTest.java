/*
 * Checks order messages from the seller's side. The test opens the message screen from the detail
 * menu, waits for the buyer's existing message in the other party's bubble, and sends a reply. It
 * then confirms both the seller's own bubble and the message the stub server stored. bubble tells
 * the two sides apart by view id, since both contain plain text.
 */
package com.telralor.freelol.ui.user.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.telralor.freelol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.OrdersApi;
import stubserver.StubServer;

/** "给买家留言" from the order detail's menu loads the order's messages and sends one to the buyer. */
@RunWith(RobolectricTestRunner.class)
public class OrderMessageTest {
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

    /**
     * Returns true when a shown view with the given id contains the text. findViewsWithText
     * matches substrings without regard to case, and hidden matches are skipped.
     */
    static boolean bubble(View root, int id, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (v.isShown() && v.getId() == id) return true;
        return false;
    }

    @Test
    public void sellerReadsAndSendsOrderMessages() {
        SellerOrderActivity activity = OrderTestSupport.openDetail("D20240101001", 1);
        View root = activity.getWindow().getDecorView();
        OrderTestSupport.pickMenu(activity, "给买家留言");
        // the buyer's message shows on the other side's bubble
        OrderTestSupport.until(() -> bubble(root, R.id.other_tv, "请周末上号"));

        ((EditText) activity.findViewById(R.id.msg_content_et)).setText("今晚开始代练");
        activity.findViewById(R.id.send_msg_btn).performClick();
        OrderTestSupport.until(() -> bubble(root, R.id.own_tv, "今晚开始代练"));
        // Index 1 relies on the stub server already holding one message, the buyer's, so the
        // seller's reply is the second entry.
        Map<String, Object> sent = OrdersApi.data(server.state()).messages.get(1);
        assertEquals("u10001", sent.get("receive_uuid"));
        // The reply is addressed to the buyer's uuid, and its theme starts with the seller label.
        assertTrue(String.valueOf(sent.get("msg_theme")).startsWith("卖家:"));
    }
}
