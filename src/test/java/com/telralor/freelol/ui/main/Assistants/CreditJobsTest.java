/*
 * Walks the honour, gift, task and first-win experience jobs end to end. Each test logs in as a
 * seeded user, opens a fragment, waits for server data, acts through the views and checks both
 * screen text and the user's credit on the server. page switches the topmost tab container to a
 * page and returns that page's content view.
 */
package com.telralor.freelol.ui.main.Assistants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.telralor.freelol.R;
import com.telralor.freelol.roots.TabViewBase;
import com.telralor.freelol.ui.common.view.LoadingImageView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.freelol.ui.main.Assistants.Task.LolTaskAppStoreCommentFrag;
import com.telralor.freelol.ui.main.Assistants.Task.LolTaskBDCodeFragment;
import com.telralor.freelol.ui.main.Assistants.Task.LolTaskTabViewFragment;
import com.telralor.freelol.ui.main.Assistants.credit_detail.CreditFragment;
import com.telralor.freelol.ui.main.Assistants.credit_detail.CreditTabView;
import com.telralor.freelol.ui.main.Assistants.experience.ExperienceIntroduceFrag;
import com.telralor.freelol.ui.main.Assistants.experience.ExperienceSelectFgt;
import com.telralor.freelol.ui.main.Assistants.experience.MyExperienceFgt;
import com.telralor.freelol.ui.main.Assistants.gift.CreditGiftDetailFrag;
import com.telralor.freelol.ui.main.Assistants.gift.CreditGiftTabViewFragment;
import com.telralor.freelol.ui.main.Assistants.gift.ExchangeGiftFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.CreditApi;
import stubserver.State;

/** The honour, gift and task jobs, each from the screen the personal page opens, against the stand-in server. */
public class CreditJobsTest extends CreditSteps {

    /**
     * Selects the tab, then waits until its page exists, since it may be built after selectPage
     * returns; a top fragment that is not a TabViewBase fails the cast.
     */
    View page(int index) {
        TabViewBase tabs = (TabViewBase) top();
        tabs.selectPage(index);
        idleUntil("page " + index, () -> tabs.getCurrentPage() != null);
        return tabs.getCurrentPage().getContentView();
    }

    @Test
    public void honourAndEnergyWithHistory() {
        login(SELLER, "seller123");
        // an income whose refund is done (order state 100), beside the one still refunding
        Map<String, Object> refunded = new LinkedHashMap<>(CreditApi.data(server.state()).sell.get(SELLER).get(1));
        refunded.put("state", 100);
        refunded.put("honor_credit", 0);
        CreditApi.data(server.state()).sell.get(SELLER).add(refunded);
        open(CreditFragment.class, null);
        // The summary values appear only once the credit request returns, so the honour figure is
        // awaited before the others are read.
        idleUntil("summary", () -> text(R.id.personal_honor_credit).equals("95"));
        assertEquals("40", text(R.id.personal_purchase_credit));
        assertEquals("钻石", text(R.id.personal_max_duanwei));
        click(R.id.look_moneny_detail_ll);
        waitTop(CreditTabView.class);
        View spend = page(0);
        idleUntil("spend", () -> text(spend, R.id.total_money).equals("5能量值"));
        ListView out = ((PullToRefreshListView) spend.findViewById(R.id.pulltorefresh_lv)).getRefreshableView();
        assertEquals("钻石晋级赛", text(row(out, 0), R.id.order_title_tv));
        assertEquals("P160301007", text(row(out, 0), R.id.order_no_tv));
        assertEquals("5", text(row(out, 0), R.id.bill_amount));
        View income = page(1);
        idleUntil("income", () -> text(income, R.id.total_money).equals("28荣誉点"));
        ListView in = ((PullToRefreshListView) income.findViewById(R.id.pulltorefresh_lv)).getRefreshableView();
        // Three income rows: the two seeded entries plus the appended copy.
        assertEquals(3, in.getAdapter().getCount());
        assertEquals("已完成", text(row(in, 0), R.id.order_state_tv));
        assertEquals("L160303011", text(row(in, 0), R.id.order_no_tv));
        assertEquals("20", text(row(in, 0), R.id.bill_amount));
        // The original entry and its state-100 copy differ only in state, and they show different
        // state labels.
        assertEquals("退单中", text(row(in, 1), R.id.order_state_tv));
        assertEquals("退单", text(row(in, 2), R.id.order_state_tv));
    }

    @Test
    public void giftShopExchangeAndMyGifts() {
        login(SELLER, "seller123");
        // Opened as the personal page does, with the my-gifts page type.
        Intent personalPage = new Intent().putExtra(CreditGiftTabViewFragment.PAGE_TYPE_KEY, CreditGiftTabViewFragment.PAGE_MY_GIFTS);
        open(CreditGiftTabViewFragment.class, personalPage);
        waitTop(CreditGiftTabViewFragment.class);
        GridView grid = (GridView) page(0).findViewById(R.id.gridview);
        idleUntil("gifts", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("鼠标垫", text(row(grid, 0), R.id.gift_title));
        assertEquals("30", text(row(grid, 0), R.id.honor_credit));
        ((LoadingImageView) row(grid, 0).findViewById(R.id.pic_view)).getImageView().performClick();
        waitTop(CreditGiftDetailFrag.class);
        assertEquals("加厚布面鼠标垫", text(R.id.gift_detail));
        activity.onBackPressed();
        waitTop(CreditGiftTabViewFragment.class);
        row(grid, 0).findViewById(R.id.exchange_btn).performClick();
        waitTop(ExchangeGiftFragment.class);
        // The address fields are shown for this gift, so all four are filled before confirming.
        assertEquals(View.VISIBLE, view(R.id.address_container).getVisibility());
        type(R.id.buyer_name, "南某人");
        type(R.id.buyer_phone, "13900000002");
        type(R.id.buyer_qq, "12345");
        type(R.id.buyer_address, "北城路9号");
        click(R.id.btn_ok);
        waitTop(CreditGiftTabViewFragment.class);
        State.User u = user(SELLER);
        // Honour drops from the 95 shown in the summary by the mouse pad's 30, leaving 65.
        assertEquals(65, CreditApi.credit(u, "honor_credit"));

        // My gifts, as the personal page opens it: the new gift first and still editable, the sent one read-only.
        open(CreditGiftTabViewFragment.class, personalPage);
        waitTop(CreditGiftTabViewFragment.class);
        ListView mine = ((PullToRefreshListView) page(1).findViewById(R.id.discount_card_lv)).getRefreshableView();
        idleUntil("my gifts", () -> mine.getAdapter().getCount() == 2);
        assertEquals("鼠标垫", text(row(mine, 0), R.id.gift_title));
        row(mine, 0).performClick();
        waitTop(ExchangeGiftFragment.class);
        assertEquals("北城路9号", text(R.id.buyer_address));
        // The gift just exchanged still opens with editable fields, while the older sent one below
        // is read-only.
        assertTrue(view(R.id.buyer_name).isEnabled());
        activity.onBackPressed();
        waitTop(CreditGiftTabViewFragment.class);
        row(mine, 1).performClick();
        waitTop(ExchangeGiftFragment.class);
        assertEquals("南城路1号", text(R.id.buyer_address));
        assertFalse(view(R.id.buyer_name).isEnabled());
    }

    @Test
    public void tasksListClaimAndCommit() {
        // A new user whose tuijian is the buyer's id makes the promotion code page report one use.
        State.User friend = new State.User();
        friend.account = "13600000003";
        friend.tuijian = "u10001";
        server.state().users.put(friend.accid(), friend);
        login(BUYER, "buyer123");
        open(LolTaskTabViewFragment.class, null);
        waitTop(LolTaskTabViewFragment.class);
        ListView todo = (ListView) page(0).findViewById(R.id.task_lv);
        idleUntil("tasks", () -> todo.getAdapter().getCount() == 2);
        assertEquals("应用商店好评", text(row(todo, 0), R.id.task_title));
        assertEquals("+5能量值", text(row(todo, 0), R.id.task_earn_credit));
        ListView done = (ListView) page(1).findViewById(R.id.task_lv);
        idleUntil("finished", () -> done.getAdapter().getCount() == 1);
        // Claiming the finished task adds 2, so the buyer's purchase_credit goes from 3 to 5.
        row(done, 0).findViewById(R.id.btn_claim).performClick();
        expectToast("领取成功, 能量值+2");
        assertEquals(5, CreditApi.credit(user(BUYER), "purchase_credit"));
        idleUntil("claimed", () -> text(row(done, 0), R.id.btn_claim).equals("已领取"));

        row(todo, 0).performClick();
        waitTop(LolTaskAppStoreCommentFrag.class);
        // Choosing a store item is needed for the commit to pass the form's checks.
        click(R.id.item_4);
        type(R.id.appstore_name, "应用市场");
        type(R.id.appstore_user_name, "小北");
        click(R.id.btn_ok);
        expectToast("提交成功, 请领取奖励");
        waitTop(LolTaskTabViewFragment.class);
        // The committed task leaves the to-do list, so one row remains and row 0 is now the code
        // task.
        idleUntil("review done", () -> todo.getAdapter().getCount() == 1);

        row(todo, 0).performClick();
        waitTop(LolTaskBDCodeFragment.class);
        idleUntil("code", () -> text(R.id.bd_code).equals("u10001"));
        assertEquals("已经有1人用了您的推广码!", text(R.id.bd_code_used));
    }

    @Test
    public void firstWinExperienceJoinAndGiveUp() {
        login(SELLER, "seller123");
        open(ExperienceIntroduceFrag.class, null);
        idleUntil("intro", () -> text(R.id.total_arrange).equals("1"));
        assertEquals("1", text(R.id.total_experience));
        click(R.id.experience_btn);
        waitTop(ExperienceSelectFgt.class);
        ListView items = (ListView) view(R.id.equip_sanjian_lv);
        // The second item costs 30 energy, which the seller's 40 can cover.
        assertEquals("需要能量:30", text(row(items, 1), R.id.item_addition_info));
        row(items, 1).performClick();
        click(R.id.search_product_btn);
        waitTop(MyExperienceFgt.class);
        type(R.id.role_game_region, "二区");
        type(R.id.role_game_server, "落日");
        type(R.id.role, "南山");
        type(R.id.game_account, "nan01");
        type(R.id.game_password, "pw123456");
        click(R.id.experience_btn);
        expectToast("申请成功");
        // Joining takes 30 of the seller's 40 energy, leaving 10.
        assertEquals("1", text(R.id.my_arrange));
        assertEquals(10, CreditApi.credit(user(SELLER), "purchase_credit"));
        click(R.id.cancel_experience_btn);
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Confirming the give-up popup returns the 30, bringing energy back to 40.
        dialog.findViewById(R.id.confirm_ok).performClick();
        expectToast("已放弃");
        assertEquals(40, CreditApi.credit(user(SELLER), "purchase_credit"));
    }
}
