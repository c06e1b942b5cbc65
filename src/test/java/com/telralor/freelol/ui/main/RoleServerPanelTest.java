package com.telralor.freelol.ui.main;

import static com.telralor.freelol.ui.main.MallBrowseTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.ui.user.player.ManageGameRoleActivity;
import com.telralor.freelol.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The role panel of a category's item list: the default role's server filters the list; another role can be picked. */
@RunWith(RobolectricTestRunner.class)
public class RoleServerPanelTest {
    /**
     * MallBrowseTest is held as a field, not extended, so its setUp and tearDown run only because
     * the two methods below forward them.
     */
    final MallBrowseTest mall = new MallBrowseTest();

    @Before
    public void setUp() throws Exception {
        mall.setUp();
    }

    @After
    public void tearDown() {
        mall.tearDown();
    }

    /**
     * Rows are built from the adapter with no convertView, so no layout pass is needed; each entry
     * is the title text, one space, then the stock text.
     */
    static List<String> rows(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.equip_sanjian_lv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.item_sanjian_title_tv)).getText() + " "
                    + ((TextView) row.findViewById(R.id.item_sanjian_stock_tv)).getText());
        }
        return out;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void defaultRoleFiltersTheListAndAnotherRoleCanBePicked() throws Exception {
        // The empty callback leaves completion to the poll below, which waits for the role list
        // the panel takes its default role from.
        GameApp.getSettingsManager(null).login("13800000001", AppUtils.encodeToken("buyer123"), (code, info, msg) -> { });
        idleUntil(() -> GameApp.getDeviceManager(null).getRoleList("lol") != null);

        GridTap tap = new GridTap();
        Intent detail = tap.open(MallBrowseTest.openGameHome(), 1, 1); // 道具 / 装备: one row per item, with the role panel
        ActivityController<CategoryItemDetailActivity> c = Robolectric.buildActivity(CategoryItemDetailActivity.class, detail).setup();
        CategoryItemDetailActivity a = c.get();
        // Rows arrive asynchronously; asserting before the first one would compare against an
        // empty list.
        idleUntil(() -> rows(a).size() > 0);
        // The default role (the first) is on 艾欧尼亚: only that server's goods are counted.
        assertEquals("收货角色: 北岸", text(a, R.id.role_nickname));
        assertEquals("区服: 艾欧尼亚/电信一区", text(a, R.id.role_game_server));
        assertEquals(List.of("无尽之刃 15元起(1)"), rows(a));

        // A tap opens my roles to pick one; the picked role (the second) comes back and shows.
        a.findViewById(R.id.role_server_info).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ManageGameRoleActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1, pick.intent.getIntExtra("ActionKey", 0));
        assertEquals("lol", pick.intent.getStringExtra("gametag"));
        // The result is delivered between pause and resume, as when the picker screen finishes;
        // the panel's new text is polled after resume rather than asserted at once.
        c.pause();
        // Index 1 selects the second role; index 0 is the default already shown.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("ResultRoleIndex", 1));
        c.resume();
        idleUntil(() -> "收货角色: 南岸".equals(text(a, R.id.role_nickname)));
        assertEquals("区服: 黑色玫瑰/网通一区", text(a, R.id.role_game_server));
    }

    /** Taps a category of the game home as the user does and returns the Intent it starts. */
    static class GridTap {
        Intent open(GameAuctionActivity home, int group, int position) {
            android.widget.GridView grid = (android.widget.GridView) home.findViewById(CategoryViews.gridViewIds[group]);
            // The row view is built from the adapter, and the position doubles as the item id.
            grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
            return MallBrowseTest.next();
        }
    }
}
