/*
 * Drives the player's order detail screen against a fresh StubServer to check how a proposed
 * switch to bufen is answered. Each test logs in as the buyer, opens tab 1 of
 * LolPlayerOrderActivity and taps the order row through openDetail. One test agrees to the switch
 * and reads the buyer's purchase_credit from the server before and after. The other first lowers
 * that credit below the price difference and then checks that the order's bf_type stays unchanged.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import static com.telralor.freelol.ui.main.Assistants.order.LolOrderTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.telralor.freelol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The player's order detail; agreeing to the helper's switch to bufen pays the difference. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PlayerOrderDetailTest {
    /**
     * Started in setUp and stopped in tearDown, so each test begins from the server's initial data
     * and sees nothing the other test changed.
     */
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
     * Waits for the adjust_reason view after the tap because that view appears only once the
     * detail has loaded with its pending adjustment; callers rely on it being shown.
     */
    LolPlayerOrderActivity openDetail() {
        LolPlayerOrderActivity a = open(LolPlayerOrderActivity.class, 1);
        until(() -> shown(a, "L20240202002") != null);
        row(a, "L20240202002").performClick();
        until(() -> shownById(a, R.id.adjust_reason) != null);
        return a;
    }

    @Test
    public void agreeingToBufenPaysTheDifference() {
        LolPlayerOrderActivity a = openDetail();
        assertEquals("白银升黄金", ((TextView) shownById(a, R.id.orderdetail_dd_title)).getText().toString());
        assertEquals("阿南", ((TextView) shownById(a, R.id.orderdetail_seller_name)).getText().toString());
        assertEquals("13800000001", ((TextView) shownById(a, R.id.order_detail_buyer_phone_tv)).getText().toString());
        assertTrue(((TextView) shownById(a, R.id.adjust_reason)).getText().toString().contains("多付2能量值"));
        // Read just before agreeing, so the later check sees only this change: the adjust reason
        // says 2 more credit is due, so 2 is expected to leave the balance.
        int credit = credit(server, "13800000001", "purchase_credit");

        shownById(a, R.id.player_agree_btn).performClick();
        // The adjust_reason view going away marks the reloaded detail, so the bf_type label is
        // read only after the server has answered.
        until(() -> shownById(a, R.id.adjust_reason) == null);
        assertEquals("补分", ((TextView) shownById(a, R.id.orderdetail_bf_type)).getText().toString());
        assertEquals(credit - 2, credit(server, "13800000001", "purchase_credit"));
    }

    @Test
    public void notEnoughCreditIsRefused() {
        // A balance of 1 is below the difference of 2, so the agree request has to be refused.
        server.state().userByPhone("13800000001").freelol.put("purchase_credit", 1);
        LolPlayerOrderActivity a = openDetail();
        shownById(a, R.id.player_agree_btn).performClick();
        until(() -> "能量值不足".equals(ShadowToast.getTextOfLatestToast()));
        // bf_type still 0 shows the refusal left the order as it was.
        assertEquals(0, num(order(server, "L20240202002").get("bf_type")));
    }
}
