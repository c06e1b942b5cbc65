/*
 * Covers subcontracting an order from the seller's detail menu: a successful request accepted by
 * the other user, the form's price refusals, and cancelling by a seller flagged as the mall's own.
 * submit opens the form from the menu, fills in the target account and price, and submits. order
 * reads an order map straight from the stub server, so tests can check subcontract_uuid and
 * subcontract_state. Logging in again switches the acting user, and the flag set in the last test
 * only takes effect through that later login.
 */
package com.telralor.freelol.ui.user.seller;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.telralor.freelol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.OrdersApi;
import stubserver.StubServer;

/** The seller subcontracts an order to another user from the detail's menu; that user accepts it, or the seller cancels it. */
@RunWith(RobolectricTestRunner.class)
public class SubcontractTest {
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
     * Throws an AssertionError naming the order number when no order matches, so a missing order
     * reports as a test failure rather than a null.
     */
    Map<String, Object> order(String no) {
        for (Map<String, Object> o : OrdersApi.data(server.state()).orders) if (no.equals(o.get("orderno"))) return o;
        throw new AssertionError(no);
    }

    /**
     * Picks the menu entry each time, so it works on a freshly opened detail.
     */
    static void submit(SellerOrderActivity activity, String account, String price) {
        OrderTestSupport.pickMenu(activity, "外派给他人");
        ((EditText) activity.findViewById(R.id.subcontract_accid_et)).setText(account);
        ((EditText) activity.findViewById(R.id.subcontract_price_et)).setText(price);
        activity.findViewById(R.id.subcontract_btn).performClick();
    }

    @Test
    public void subcontractedOrderIsAcceptedByTheOtherUser() {
        SellerOrderActivity activity = OrderTestSupport.openDetail("D20240101001", 1);
        submit(activity, "13800000001", "60");
        OrderTestSupport.until(() -> "外派申请成功".equals(ShadowToast.getTextOfLatestToast()));
        // The account typed is a phone number, but the order stores a uuid, u10001, the same uuid
        // the message test sends to as the buyer.
        assertEquals("u10001", order("D20240101001").get("subcontract_uuid"));

        // the subcontractor finds the order in their own list and takes it
        OrderTestSupport.login("13800000001", "buyer123");
        SellerOrderActivity other = OrderTestSupport.openDetail("D20240101001", 1);
        other.findViewById(R.id.player_order_btn2).performClick();
        // Accepting asks for confirmation in a popup; its OK sends the request.
        SellerOrderDetailTest.popup().getContentView().findViewById(R.id.confirm_ok).performClick();
        OrderTestSupport.until(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // After acceptance, the stored subcontract_state is 2.
        assertEquals(2, ((Number) order("D20240101001").get("subcontract_state")).intValue());
    }

    @Test
    public void aBlankPriceOrOneAboveTheSellersIncomeIsRefused() {
        SellerOrderActivity activity = OrderTestSupport.openDetail("D20240101001", 1);
        submit(activity, "13800000001", "80");
        // A price of 60 succeeds and 80 is refused, so the seller's income on this order is at
        // least 60 and below 80.
        OrderTestSupport.until(() -> "外派价格不能大于，实际所得！".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.subcontract_price_et)).setText("");
        activity.findViewById(R.id.subcontract_btn).performClick();
        OrderTestSupport.until(() -> "外派价格输入有误！".equals(ShadowToast.getTextOfLatestToast()));
        // subcontract_uuid is still empty after both refusals, so neither request created a
        // subcontract.
        assertEquals("", order("D20240101001").get("subcontract_uuid"));
    }

    @Test
    public void theMallsOwnSellerCancelsTheSubcontract() {
        // the menu offers cancelling only to a seller whose login marks them as the mall's own seller
        server.state().userByPhone("13900000002").studio.put("is_mall_my_seller", 1);
        // Logging in again is needed because the login in setUp happened before the flag was set.
        OrderTestSupport.login("13900000002", "seller123");
        submit(OrderTestSupport.openDetail("D20240101001", 1), "13800000001", "60");
        OrderTestSupport.until(() -> "外派申请成功".equals(ShadowToast.getTextOfLatestToast()));

        // The detail is opened again after the subcontract request, and its menu then offers the
        // cancel entry.
        SellerOrderActivity activity = OrderTestSupport.openDetail("D20240101001", 1);
        OrderTestSupport.pickMenu(activity, "取消外派");
        activity.findViewById(R.id.cancel_subcontract_btn).performClick();
        OrderTestSupport.until(() -> "外派取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // Cancelling sets subcontract_uuid back to the empty string.
        assertEquals("", order("D20240101001").get("subcontract_uuid"));
    }
}
