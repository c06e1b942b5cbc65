/*
 * Runs a refund from both sides against one StubServer. As the buyer, the test opens the
 * to-confirm tab, opens the order and sends the refund form twice: a short reason is refused and
 * the order state stays 2, then a valid reason moves it to 99. It then logs in as the helper,
 * builds MainActivity and opens the refund tab of LolSellerOrderActivity. There it checks the
 * buyer's reason, agrees and confirms in the popup, and expects state 100 and 3 credit returned to
 * the buyer.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import static com.telralor.freelol.ui.main.Assistants.order.LolOrderTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The player applies for a refund from the order detail (a too short reason is refused); the helper agrees. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class RefundTest {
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
    public void playerAppliesHelperAgrees() {
        // Tab index 2 holds the order waiting for confirmation, which is the one refunded here.
        LolPlayerOrderActivity p = open(LolPlayerOrderActivity.class, 2);
        until(() -> shown(p, "L20240203003") != null);
        row(p, "L20240203003").performClick();
        // The refund action is found by its label text, so the detail must have loaded it before
        // the click.
        until(() -> shown(p, "申请退单") != null);
        shown(p, "申请退单").performClick();

        // the form: the reason needs 6 characters; the phone comes prefilled with the account's
        until(() -> shownById(p, R.id.refund_btn) != null);
        // The phone field is filled in from the logged-in buyer's account, not typed by the test.
        assertEquals("13800000001", ((TextView) shownById(p, R.id.phone)).getText().toString());
        ((EditText) shownById(p, R.id.refund_reason_info)).setText("太慢了");
        // The reason is 3 characters, under the 6 required, so the form refuses it and sends
        // nothing; the state check below confirms that.
        shownById(p, R.id.refund_btn).performClick();
        until(() -> "请认真填写退单理由".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, num(order(server, "L20240203003").get("state")));
        ((EditText) shownById(p, R.id.refund_reason_info)).setText("三天没有上号代练");
        // This reason is 8 characters, which passes the length rule, so the application reaches
        // the server.
        shownById(p, R.id.refund_btn).performClick();
        until(() -> "申请成功,我们会及时处理！".equals(ShadowToast.getTextOfLatestToast()));
        // State 99 is the value the server stores for a pending refund in this flow.
        assertEquals(99, num(order(server, "L20240203003").get("state")));

        // the helper sees the refund panel on the order in the refund tab and agrees: the order closes, credit goes back
        login("13900000002", "seller123");
        // Read after the helper logs in but before agreeing, so the later comparison counts only
        // the refund.
        int credit = credit(server, "13800000001", "purchase_credit");
        // MainActivity is set up first, as SellerOrderTest also does for the helper's screens.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Tab index 3 is the helper's refund tab.
        LolSellerOrderActivity s = open(LolSellerOrderActivity.class, 3);
        until(() -> shown(s, "L20240203003") != null);
        row(s, "L20240203003").performClick();
        // Waits for both the refund-request label and the agree button, so the panel is fully
        // built before the reason is read.
        until(() -> shown(s, "对方申请退单") != null && shownById(s, R.id.seller_agree_btn) != null);
        assertEquals("三天没有上号代练", ((TextView) shownById(s, R.id.refund_reason)).getText().toString());
        shownById(s, R.id.seller_agree_btn).performClick();
        // Agreeing asks for confirmation in a popup; without this click nothing is sent.
        popup().getContentView().findViewById(R.id.confirm_ok).performClick();
        // State 100 closes the refund, and the agree button going away shows the detail has
        // reloaded.
        until(() -> num(order(server, "L20240203003").get("state")) == 100 && shownById(s, R.id.seller_agree_btn) == null);
        // The refunded order returns 3 purchase_credit to the buyer.
        assertEquals(credit + 3, credit(server, "13800000001", "purchase_credit"));
    }
}
