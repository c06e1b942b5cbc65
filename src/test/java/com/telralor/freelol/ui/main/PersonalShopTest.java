/*
 * Follows the recommended-shops link from the game home into a seller's personal shop and checks
 * the goods listed there. Set-up, tear-down, idling and the recorded Intents all come from
 * MallBrowseTest, so the test's server and app state live in that helper instance. header reads
 * only direct children of the shop page, because goods rows reuse the same ids. titles keeps only
 * rows that show a text and also have a sub_text view.
 */
package com.telralor.freelol.ui.main;

import static com.telralor.freelol.ui.main.MallBrowseTest.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.R;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A recommended shop opens the seller's personal shop with that seller's goods on sale. */
@RunWith(RobolectricTestRunner.class)
public class PersonalShopTest {
    /**
     * Its setUp and tearDown run around each test here, so every test gets a fresh server and
     * reset app state.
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

    @Test
    public void recommendedShopOpensTheSellersGoods() throws Exception {
        GameAuctionActivity home = MallBrowseTest.openGameHome();
        home.findViewById(R.id.category_subtitle1).performClick();
        Intent shops = MallBrowseTest.next();
        // The shops page is built from the recorded Intent inside CommonFragmentActivity.
        Activity a = Robolectric.buildActivity(CommonFragmentActivity.class, shops).setup().get();
        // The grid and its adapter exist only once the shop list has loaded.
        idleUntil(() -> {
            GridView g = (GridView) a.findViewById(R.id.gridview);
            return g != null && g.getAdapter() != null && g.getAdapter().getCount() > 0;
        });
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        // An item click at position 0 opens that shop, passing a view freshly inflated by the
        // adapter.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0); // 极光商行

        // Waits for the goods list to exist and to hold at least one kept row.
        idleUntil(() -> a.findViewById(R.id.golditems_lv) != null && titles(a).size() > 0);
        assertEquals("极光商行", header(a, R.id.seller_nickname));
        List<String> shown = titles(a);
        // Only this seller's goods in stock: the sold-out one and the other sellers' are not listed.
        assertEquals(List.of("普通物品", "无尽之刃", "金币500万"), shown); // the section's title row, then the goods
    }

    /** A view of the shop's header: a direct child of the shop page (its goods rows hold views of the same ids). */
    static String header(Activity a, int id) {
        // The header views are siblings of the goods list, so its parent is the shop page whose
        // direct children are searched.
        android.view.ViewGroup page = (android.view.ViewGroup) a.findViewById(R.id.golditems_lv).getParent();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).getId() == id) return ((TextView) page.getChildAt(i)).getText().toString();
        }
        // Returns null when no direct child has the id.
        return null;
    }

    static List<String> titles(Activity a) {
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.golditems_lv)).getRefreshableView();
        List<String> out = new ArrayList<>();
        // No adapter yet means nothing has loaded, so the result is an empty list.
        if (list.getAdapter() == null) return out;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View t = row.findViewById(R.id.text);
            // Hidden titles and rows without a sub_text view are skipped; the expected list shows
            // that the section's title row also passes this filter.
            if (t instanceof TextView && t.getVisibility() == View.VISIBLE && row.findViewById(R.id.sub_text) != null) {
                out.add(((TextView) t).getText().toString());
            }
        }
        return out;
    }
}
