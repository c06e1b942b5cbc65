package com.telralor.freelol.ui.user.seller;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.telralor.freelol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.OrdersApi;
import stubserver.StubServer;

/** The seller applies for a refund from the order detail's menu; the form wants a reason and one contact; the order moves to the refund tab. */
@RunWith(RobolectricTestRunner.class)
public class SellerRefundTest {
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

    static void submitShows(SellerOrderActivity activity, String toast) {
        activity.findViewById(R.id.refund_btn).performClick();
        OrderTestSupport.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refundNeedsAReasonAndAContactThenTheOrderLeavesTheList() {
        SellerOrderActivity activity = OrderTestSupport.openDetail("D20240101001", 1);
        View root = activity.getWindow().getDecorView();
        OrderTestSupport.pickMenu(activity, "退单");

        EditText reason = activity.findViewById(R.id.refund_reason_info);
        reason.setText("不接了");
        submitShows(activity, "请认真填写退款理由");
        reason.setText("玩家角色不满足代练要求");
        ((EditText) activity.findViewById(R.id.phone)).setText("");
        submitShows(activity, "请认真填写联系方式");
        assertEquals(1, SellerOrderDetailTest.serverState(server, "D20240101001"));

        ((EditText) activity.findViewById(R.id.qq)).setText("80002");
        submitShows(activity, "申请成功,我们会及时处理！");
        assertEquals(99, SellerOrderDetailTest.serverState(server, "D20240101001"));
        assertEquals(2, ((Number) OrdersApi.data(server.state()).refunds.get("D20240101001").get("apply_role")).intValue());

        // the form and the detail close; the reloaded list no longer offers the order to send
        OrderTestSupport.until(() -> activity.findViewById(R.id.refund_btn) == null
                && SellerOrderListTest.shown(root, "D20240101001") == null);
        // the refund tab lists it; its detail shows the seller's refund application
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager_order)).setCurrentItem(3);
        OrderTestSupport.until(() -> SellerOrderListTest.shown(root, "D20240101001") != null);
        ((View) SellerOrderListTest.shown(root, "D20240101001").getParent().getParent()).performClick();
        OrderTestSupport.until(() -> SellerOrderListTest.shown(root, "卖家申请退单") != null);
    }
}
