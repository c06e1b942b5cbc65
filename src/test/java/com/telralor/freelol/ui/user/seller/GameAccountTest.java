/*
 * Tests the order detail's game-account row, which shows the buyer's account only after the
 * seller's login password is entered in a popup. enterPassword is the shared first step: it opens
 * the popup and submits a password. One test then waits for the account fields and saves an edit
 * back to the stub server. The other checks the error countdown and that no account view appears.
 * Each test starts its own stub server, logs in as the seller, and stops the server afterwards.
 */
package com.telralor.freelol.ui.user.seller;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.OrdersApi;
import stubserver.StubServer;

/** The order's game account, behind the login-password popup: shown and updated. */
@RunWith(RobolectricTestRunner.class)
public class GameAccountTest {
    /**
     * Started anew in setUp for every test and stopped in tearDown, so orders changed by one test
     * do not carry over to the next.
     */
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

    static View enterPassword(SellerOrderActivity activity, String password) {
        View row = activity.findViewById(R.id.look_game_accid_info_ll);
        // The row is checked for visibility and size before clicking, because performClick would
        // fire the listener even on a hidden row.
        OrderTestSupport.assertShownWithSize(row);
        row.performClick();
        // The popup is the latest one the application shadow recorded, so it must be read right
        // after the click that opens it.
        View popup = SellerOrderDetailTest.popup().getContentView();
        ((EditDelCtrl) popup.findViewById(R.id.password_tv)).getEdit().setText(password);
        popup.findViewById(R.id.confirm_ok).performClick();
        return popup;
    }

    @Test
    public void accountShowsAfterTheLoginPasswordAndIsUpdated() {
        SellerOrderActivity activity = OrderTestSupport.openDetail("D20240101001", 1);
        enterPassword(activity, "seller123");
        // The account views are absent until the password is accepted (the wrong-password test
        // expects null), hence the null check before their text is read.
        OrderTestSupport.until(() -> activity.findViewById(R.id.buyer_game_account) != null
                && "bf_game_01".equals(((TextView) activity.findViewById(R.id.buyer_game_account)).getText().toString()));
        assertEquals("pw-8841", ((TextView) activity.findViewById(R.id.buyer_game_password)).getText().toString());

        ((EditText) activity.findViewById(R.id.buyer_game_password)).setText("pw-9000");
        activity.findViewById(R.id.btn_ok).performClick();
        // Waiting for the success toast ensures the update request has completed before the stored
        // order is read.
        OrderTestSupport.until(() -> "更新游戏账号成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> order = OrdersApi.data(server.state()).orders.get(0);
        // The first stored order must now hold the edited password, which proves the edit was sent
        // to the server and not just shown.
        assertEquals("pw-9000", order.get("password"));
    }

    @Test
    public void wrongLoginPasswordCountsDownTheTries() {
        SellerOrderActivity activity = OrderTestSupport.openDetail("D20240101001", 1);
        View popup = enterPassword(activity, "wrong-pass");
        // Only the prefix up to the remaining-tries count is matched, so the rest of the message
        // may change.
        OrderTestSupport.until(() -> ((TextView) popup.findViewById(R.id.error_text)).getText().toString().startsWith("密码错误，您还可以尝试4"));
        assertEquals(null, activity.findViewById(R.id.buyer_game_account));
    }
}
