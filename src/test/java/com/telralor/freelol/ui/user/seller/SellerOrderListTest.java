package com.telralor.freelol.ui.user.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.telralor.freelol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubserver.OrdersApi;
import stubserver.StubServer;

/** The order-deliver notification opens the seller's order list; tabs show the server's orders by state; 接单 takes an agreed application. */
@RunWith(RobolectricTestRunner.class)
public class SellerOrderListTest {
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

    /** The first shown view whose text contains text, or null. */
    static TextView shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) return (TextView) v;
        }
        return null;
    }

    @Test
    public void tabsShowTheServersOrdersByState() {
        // OrderDeliverHintService's notification Intent: no extras, so the to-deliver tab
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellerOrderActivity.class);
        SellerOrderActivity activity = Robolectric.buildActivity(SellerOrderActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        OrderTestSupport.until(() -> shown(root, "D20240101001") != null);
        assertEquals("北风", ((TextView) ((View) shown(root, "D20240101001").getParent().getParent())
                .findViewById(R.id.order_game_role)).getText().toString());

        // the to-confirm tab loads the state-2 order
        ViewPager pager = activity.findViewById(R.id.pager_order);
        pager.setCurrentItem(2);
        OrderTestSupport.until(() -> shown(root, "D20240102002") != null);

        // no seeded order is in refund: the refund tab's empty view shows
        pager.setCurrentItem(3);
        OrderTestSupport.until(() -> shownEmptyViews(root) > 0);

        // the to-accept tab lists the application the buyer agreed to; its 接单 takes it as an order to deliver
        pager.setCurrentItem(0);
        OrderTestSupport.until(() -> shown(root, "钻石->大师") != null);
        TextView take = ((View) shown(root, "钻石->大师").getParent().getParent()).findViewById(R.id.order_dealbtn);
        OrderTestSupport.assertShownWithSize(take);
        assertEquals("接单", take.getText().toString());
        take.performClick();
        OrderTestSupport.until(() -> shown(root, "钻石->大师") == null);
        assertTrue(OrdersApi.data(server.state()).levelUpOrders.stream().anyMatch(o -> "P3101".equals(o.get("productno"))));
    }

    static int shownEmptyViews(View root) {
        ArrayList<View> all = new ArrayList<>();
        collect(root, all);
        int n = 0;
        for (View v : all) {
            if (v.getId() == R.id.order_error_info_ll && v.isShown()) n++;
        }
        return n;
    }

    static void collect(View v, ArrayList<View> into) {
        into.add(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), into);
        }
    }
}
