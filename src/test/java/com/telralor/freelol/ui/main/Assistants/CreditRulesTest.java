/*
 * Checks the refusals and guards around the credit jobs: an expired experience, too little energy,
 * too little honour, empty form fields, and a server error that arrives after its screen is gone.
 * Each test logs in, opens a fragment and asserts through toasts, popup text, the topmost fragment
 * or the user's credit on the server.
 */
package com.telralor.freelol.ui.main.Assistants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.R;
import com.telralor.freelol.roots.TabViewBase;
import com.telralor.freelol.ui.main.Assistants.Task.LolTaskAppStoreCommentFrag;
import com.telralor.freelol.ui.main.Assistants.Task.LolTaskTabViewFragment;
import com.telralor.freelol.ui.main.Assistants.experience.ExperienceAssistantFgt;
import com.telralor.freelol.ui.main.Assistants.experience.ExperienceIntroduceFrag;
import com.telralor.freelol.ui.main.Assistants.experience.ExperienceSelectFgt;
import com.telralor.freelol.ui.main.Assistants.gift.CreditGiftTabViewFragment;
import com.telralor.freelol.ui.main.Assistants.gift.ExchangeGiftFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import stubserver.CreditApi;
import stubserver.StubServer;

/** The rules the honour, gift and task jobs rest on: the experience expiry, too little energy or honour, the forms' checks. */
public class CreditRulesTest extends CreditSteps {

    @Test
    public void experienceButtonsWorkOnlyBeforeExpiry() {
        // A past expiry date, so both experience buttons should do nothing.
        CreditApi.setExpireDate(server.state(), "2016-01-01 00:00:00");
        login(SELLER, "seller123");
        open(ExperienceIntroduceFrag.class, null);
        idleUntil("intro", () -> text(R.id.total_arrange).equals("1"));
        click(R.id.experience_btn);
        click(R.id.my_apply_experience_btn);
        // Runs anything the clicks posted before checking that the intro page is still on top.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(top() instanceof ExperienceIntroduceFrag);
    }

    @Test
    public void tooLittleEnergyPromptsAndLeadsToTasks() {
        login(BUYER, "buyer123");
        open(ExperienceIntroduceFrag.class, null);
        idleUntil("intro", () -> text(R.id.total_arrange).equals("1"));
        click(R.id.experience_btn);
        waitTop(ExperienceSelectFgt.class);
        click(R.id.search_product_btn);
        // Searching with no item chosen is refused first, before any energy check.
        expectToast("没有选中项!");
        row((ListView) view(R.id.equip_sanjian_lv), 0).performClick();
        click(R.id.search_product_btn);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // With the first item chosen the buyer's energy falls short, and a confirm popup explains
        // it.
        assertEquals("能量不足5", ((TextView) popup.getContentView().findViewById(R.id.confirm_tip)).getText().toString());
        popup.getContentView().findViewById(R.id.confirm_ok).performClick();
        // Confirming that popup sends the user to the task tabs to earn energy.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LolTaskTabViewFragment.class.getName(), next.getStringExtra(CommonFragmentActivity.KEY_FRAGMENT_CLASS));
    }

    @Test
    public void tooLittleHonourIsRefusedAndVirtualGiftsNeedNoAddress() {
        login(BUYER, "buyer123");
        open(CreditGiftTabViewFragment.class, new Intent().putExtra(CreditGiftTabViewFragment.PAGE_TYPE_KEY, 1));
        TabViewBase tabs = waitTop(CreditGiftTabViewFragment.class);
        tabs.selectPage(0);
        GridView grid = (GridView) tabs.getCurrentPage().getContentView().findViewById(R.id.gridview);
        idleUntil("gifts", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The refusal is detected by the toast count rising by one, whatever its text.
        int toasts = ShadowToast.shownToastCount();
        row(grid, 0).findViewById(R.id.exchange_btn).performClick();
        idleUntil("refusal", () -> ShadowToast.shownToastCount() == toasts + 1);
        assertTrue(top() instanceof CreditGiftTabViewFragment);

        row(grid, 1).findViewById(R.id.exchange_btn).performClick();
        waitTop(ExchangeGiftFragment.class);
        // The second gift hides the address fields, so only name, QQ and phone are filled.
        assertEquals(View.GONE, view(R.id.address_container).getVisibility());
        type(R.id.buyer_name, "北北");
        type(R.id.buyer_qq, "54321");
        click(R.id.btn_ok);
        expectToast("请填写手机号!");
        type(R.id.buyer_phone, "13800000001");
        click(R.id.btn_ok);
        waitTop(CreditGiftTabViewFragment.class);
        // The buyer's honour after this exchange is 2.
        assertEquals(2, CreditApi.credit(user(BUYER), "honor_credit"));
    }

    @Test
    public void reviewTaskNeedsNicknameAndStoreName() {
        login(BUYER, "buyer123");
        open(LolTaskTabViewFragment.class, null);
        TabViewBase tabs = waitTop(LolTaskTabViewFragment.class);
        ListView todo = (ListView) tabs.getCurrentPage().getContentView().findViewById(R.id.task_lv);
        idleUntil("tasks", () -> todo.getAdapter().getCount() == 2);
        row(todo, 0).performClick();
        waitTop(LolTaskAppStoreCommentFrag.class);
        // An empty form is refused on the nickname first.
        click(R.id.btn_ok);
        expectToast("昵称不能为空");
        type(R.id.appstore_user_name, "小北");
        // Picking a store item still leaves the store name empty, which is refused next.
        click(R.id.item_1);
        click(R.id.btn_ok);
        expectToast("应用商店名称不能为空");
    }

    @Test
    public void leavingTheExperienceRoleFormBeforeItsRefusalArrivesIsHarmless() throws Exception {
        login(SELLER, "seller123");
        CountDownLatch answer = new CountDownLatch(1);
        // The route blocks on the latch, then answers with an ApiError, so the refusal arrives
        // only after the test releases it.
        server.route("user/create_role", r -> {
            answer.await();
            throw new StubServer.ApiError("角色创建失败");
        });
        ActivityController<CommonFragmentActivity> form = Robolectric.buildActivity(CommonFragmentActivity.class,
                CommonFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), ExperienceAssistantFgt.class.getName())).setup();
        activity = form.get();
        waitTop(ExperienceAssistantFgt.class);
        // no shared toast yet, so the refusal's toast would be built from the page's activity
        java.lang.reflect.Field toast = Class.forName("com.telralor.game.chongnengbase.ToastUtil").getDeclaredField("toast");
        toast.setAccessible(true);
        toast.set(null, null);
        click(R.id.role_create_btn);
        // The activity is fully torn down before the server is allowed to answer.
        form.pause().stop().destroy();
        answer.countDown();
        // Idles the main looper for about one second (50 passes of 20 ms) so the late refusal is
        // delivered; the test passes if nothing throws.
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
