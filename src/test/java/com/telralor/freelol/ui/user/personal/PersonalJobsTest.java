/*
 * Tests for the screens reached from the personal page. Each test opens a fragment or activity,
 * reads the view of the topmost fragment, types and taps, and waits for toasts. It then checks
 * both what the UI shows and what the StubServer recorded, through State, UserApi and WalletApi.
 * Most tests call login() first; the settings and help tests do not.
 */
package com.telralor.freelol.ui.user.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.ui.main.help.HelpContentFrag;
import com.telralor.freelol.ui.main.help.HelpFragment;
import com.telralor.freelol.ui.user.ContactUsFgt;
import com.telralor.freelol.ui.user.ModifyLoginPswdFragment;
import com.telralor.freelol.ui.user.ModifyPayPswdFragment;
import com.telralor.freelol.ui.user.MyPrizesView;
import com.telralor.freelol.ui.user.MyPrizesViewPageFgt;
import com.telralor.freelol.ui.user.PersonalHeadSetFgt;
import com.telralor.freelol.ui.user.PersonalInfoManageFgt;
import com.telralor.freelol.ui.user.PersonalMsgFgt;
import com.telralor.freelol.ui.user.PersonalSetFgt;
import com.telralor.freelol.ui.user.player.ManageGameRoleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;
import stubserver.UserApi;
import stubserver.WalletApi;

/** The personal page's screens, each opened with the Intent the personal page (or the screen before) builds. */
public class PersonalJobsTest extends PersonalSteps {

    @Test
    public void settingsShowVersionAndAboutOpensServiceAgreement() {
        FragmentActivity a = open(PersonalSetFgt.class);
        View root = top(a).getView();
        assertEquals("当前版本：2.0.0", text(root, R.id.app_current_version));
        tapRow(root, R.id.app_about);
        // The about row starts an ACTION_VIEW Intent rather than an in-app screen; only the path
        // suffix is checked, so the host is not pinned.
        Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertTrue(browse.getDataString().endsWith("/app_html/service.html"));
    }

    @Test
    public void headImageChosenIsStoredOnTheServer() {
        login();
        FragmentActivity a = open(PersonalHeadSetFgt.class);
        View root = top(a).getView();
        GridView grid = root.findViewById(R.id.head_gridview);
        // Taps the head image in the sixth grid cell (index 5), which the server then stores as
        // "head_5".
        row(grid, 5).findViewById(R.id.head_iv).performClick();
        click(root, R.id.select_head_ok_btn);
        awaitToast("更新头像成功!");
        assertEquals("head_5", server.state().userByPhone(PHONE).headname);
        // The choice must reach both the server's user record and the locally cached player info.
        assertEquals("head_5", GameApp.getDeviceManager(null).getPlayerInfo().avatarDefault);
    }

    /** The account page's rows, wired once the profile has loaded. */
    public static View accountRow(FragmentActivity a, int rowId) {
        View account = top(a).getView();
        // Waits until the device manager has game data before clicking, then returns the view of
        // whichever fragment the click put on top.
        idleUntil("profile", () -> GameApp.getDeviceManager(null).getGameIfReady() != null);
        click(account, rowId);
        return top(a).getView();
    }

    @Test
    public void loginPasswordChangeChecksTheOldOne() {
        login();
        FragmentActivity a = open(PersonalInfoManageFgt.class);
        View root = accountRow(a, R.id.personal_modify_login_password_ll);
        assertTrue(top(a) instanceof ModifyLoginPswdFragment);
        // The wrong old password is tried first; the same form is reused for the retry, so the new
        // password typed here stays in place.
        type(root, R.id.old_pswd, "notmine1");
        type(root, R.id.new_pswd, "newpass88");
        click(root, R.id.btn_ok);
        awaitToast("原密码错误");
        type(root, R.id.old_pswd, PASSWORD);
        click(root, R.id.btn_ok);
        awaitToast("修改成功");
        // The server keeps the password in the form produced by State.encodeToken, so the expected
        // value is encoded the same way.
        assertEquals(State.encodeToken("newpass88"), server.state().userByPhone(PHONE).password);
    }

    @Test
    public void payPasswordChangeUsesTheCodeSentToTheBoundPhone() {
        login();
        FragmentActivity a = open(PersonalInfoManageFgt.class);
        View root = accountRow(a, R.id.personal_modify_pay_password_ll);
        assertTrue(top(a) instanceof ModifyPayPswdFragment);
        assertEquals("当前已绑定的手机：137·······3", text(root, R.id.current_bind_phone));
        click(root, R.id.get_verification_code_btn);
        // Polls for the code the server recorded for PHONE; the send button must be disabled once
        // the code has gone out.
        idleUntil("code sent", () -> server.lastVcode(PHONE) != null);
        assertTrue(!root.findViewById(R.id.get_verification_code_btn).isEnabled());
        // The code typed is the one the server actually issued.
        type(root, R.id.verification_tv, server.lastVcode(PHONE));
        type(root, R.id.new_pay_pswd, "pay456789");
        click(root, R.id.btn_ok);
        awaitToast("修改成功");
        // The pay password lives on the wallet account of that user, as tradePassword.
        assertEquals(State.encodeToken("pay456789"),
                WalletApi.account(server.state(), server.state().userByPhone(PHONE)).tradePassword);
    }

    @Test
    public void messagesListTheServersMessagesForMe() {
        login();
        FragmentActivity a = open(PersonalMsgFgt.class);
        View root = top(a).getView();
        ListView list = pullList(root, R.id.msg_item_pull_list);
        idleUntil("messages", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // Row indexes are offset by the list's header count, so the first data row is at
        // getHeaderViewsCount().
        View first = row(list, list.getHeaderViewsCount());
        assertEquals("系统消息", text(first, R.id.msg_theme));
        assertEquals("D20240301001", text(first, R.id.order_no));
        View second = row(list, list.getHeaderViewsCount() + 1);
        assertEquals("欢迎来到商城。", text(second, R.id.msg_content));
        // This message carries no order, so its order-info block is gone.
        assertEquals(View.GONE, second.findViewById(R.id.order_info_ll).getVisibility());
    }

    @Test
    public void contactUsListsCustomerServiceAndSendsFeedback() {
        login();
        FragmentActivity a = open(ContactUsFgt.class);
        tapRow(top(a).getView(), R.id.view_customerservice);
        ListView waiters = top(a).getView().findViewById(R.id.waiter_lv);
        idleUntil("customer service", () -> waiters.getAdapter() != null && waiters.getAdapter().getCount() == 2);
        assertEquals("客服小安", text(row(waiters, 0), R.id.cservice_tv));

        // Back returns to the contact page; idling lets the fragment transaction finish before the
        // next row is tapped.
        a.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tapRow(top(a).getView(), R.id.personal_feedback_linearlayout);
        View feedback = top(a).getView();
        click(feedback, R.id.feedback_btn);
        awaitToast("请输入反馈内容"); // the server refuses an empty one; the page stays
        // The same view instance still being on top shows that the refused submit did not navigate
        // away.
        assertSame(feedback, top(a).getView());
        type(feedback, R.id.feeback_info, "希望增加夜间模式");
        type(feedback, R.id.feedback_qq, "700003");
        click(feedback, R.id.feedback_btn);
        awaitToast("提交成功, 感谢您的反馈!");
        List<?> got = UserApi.data(server.state()).suggestions;
        // Exactly one stored suggestion shows that the empty attempt was not kept.
        assertEquals(1, got.size());
        assertEquals("希望增加夜间模式", ((java.util.Map<?, ?>) got.get(0)).get("msg"));
    }

    public static List<MyPrizesView> prizePages(FragmentActivity a) {
        List<MyPrizesView> pages = new ArrayList<>();
        // Keeps the fragment manager's order; callers take index 0 as the unclaimed tab and index
        // 1 as the claimed tab.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof MyPrizesView) pages.add((MyPrizesView) f);
        return pages;
    }

    public static int count(MyPrizesView page) {
        ListView l = pullList(page.getView(), R.id.discount_card_lv);
        // -1 while the adapter is missing, otherwise only the data rows; for example, 4 items with
        // 1 header and 1 footer count as 2.
        return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    @Test
    public void claimedPrizeMovesFromUnclaimedToClaimed() {
        login();
        FragmentActivity a = open(MyPrizesViewPageFgt.class);
        // Waits until both tabs exist and have loaded 2 unclaimed prizes and 1 claimed prize.
        idleUntil("both tabs", () -> prizePages(a).size() == 2 && count(prizePages(a).get(0)) == 2 && count(prizePages(a).get(1)) == 1);
        MyPrizesView unclaimed = prizePages(a).get(0);
        ListView list = pullList(unclaimed.getView(), R.id.discount_card_lv);
        View p1 = row(list, list.getHeaderViewsCount());
        assertEquals("金币礼包", text(p1, R.id.prize_title));
        p1.findViewById(R.id.btn_claim).performClick();
        // The claim button puts a claim form on top; idling runs that transaction before the form
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View claim = top(a).getView();
        assertEquals("收货角色: 西岭", text(claim, R.id.role_nickname));
        type(claim, R.id.buyer_qq, "700003");
        click(claim, R.id.btn_ok);
        // Returning from the claim reloads the unclaimed tab, which drops from 2 to 1.
        idleUntil("claimed and back", () -> count(unclaimed) == 1);
        java.util.Map<String, Object> p = UserApi.data(server.state()).prizes.get(PHONE).get(0);
        assertEquals("西岭", p.get("buyer_role"));

        // A new activity is opened so that the claimed tab loads again from the server and now
        // holds 2 prizes.
        FragmentActivity again = open(MyPrizesViewPageFgt.class);
        idleUntil("claimed tab", () -> prizePages(again).size() == 2 && count(prizePages(again).get(1)) == 2);
        ListView claimed = pullList(prizePages(again).get(1).getView(), R.id.discount_card_lv);
        View c = row(claimed, claimed.getHeaderViewsCount());
        assertEquals("金币礼包", text(c, R.id.prize_title));
        assertEquals("等待处理", text(c, R.id.btn_claim));
    }

    @Test
    public void deletingTheDefaultRoleMakesTheNextOneDefault() {
        login();
        // Opened with the extras the role picker reads: an action key, the game tag, and the flag
        // for setting the default role.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), ManageGameRoleActivity.class)
                .putExtra("ActionKey", 1).putExtra("gametag", "lol").putExtra("action_setRoleDefault", true);
        Activity a = Robolectric.buildActivity(ManageGameRoleActivity.class, pick).setup().get();
        ListView roles = a.findViewById(R.id.role_manage_lv);
        idleUntil("roles", () -> roles.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, row(roles, 0).findViewById(R.id.role_default_iv).getVisibility());

        // The long-click listener is called directly on row 0; the popup it shows is the
        // application's latest popup window.
        roles.getOnItemLongClickListener().onItemLongClick(roles, row(roles, 0), 0, 0);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(menu.getContentView(), R.id.role_delete);
        awaitToast("删除成功");
        assertEquals(1, roles.getAdapter().getCount());
        assertEquals("西窗", text(row(roles, 0), R.id.role_name));
        assertEquals(View.VISIBLE, row(roles, 0).findViewById(R.id.role_default_iv).getVisibility());
        // After the deletion, the single remaining role is the default role and is returned as
        // result index 0, and the device manager and the server agree on it.
        assertEquals(0, shadowOf(a).getResultIntent().getIntExtra("ResultRoleIndex", -1));
        assertEquals("西窗", GameApp.getDeviceManager(null).findDefaultRole("lol", null).roleName);
        assertEquals(1, server.state().userByPhone(PHONE).roles.size());
    }

    @Test
    public void newRoleFormAsksForTheGameAccountBeforeSending() {
        login();
        Activity list = Robolectric.buildActivity(ManageGameRoleActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ManageGameRoleActivity.class).putExtra("gametag", "lol")).setup().get();
        click(list.getWindow().getDecorView(), R.id.title_right_icon); // 添加角色
        // The form is started for a result; it is built from that captured Intent so that it
        // receives the same extras.
        FragmentActivity form = Robolectric.buildActivity(com.telralor.freelol.CommonFragmentActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        View root = form.getWindow().getDecorView();
        assertShownWithSize(root.findViewById(R.id.role_auth_panel_ll));
        type(root, R.id.role_name, "东篱");
        type(root, R.id.role_game_region, "电信一区");
        type(root, R.id.role_game_server, "艾欧尼亚");
        type(root, R.id.role_duanwei, "白银");
        click(root, R.id.role_create_btn);
        // The first submit lacks the game account; the second has mismatched passwords. Neither
        // submit gets past validation.
        awaitToast("认证游戏账号不能为空");
        type(root, R.id.game_account, "east01");
        type(root, R.id.game_password, "pw1");
        type(root, R.id.confirm_game_password, "pw2");
        click(root, R.id.role_create_btn);
        awaitToast("两次密码不一致");
    }

    @Test
    public void helpCentreOpensNestedListAndTextPage() {
        FragmentActivity a = open(HelpFragment.class);
        ListView list = top(a).getView().findViewById(R.id.product_game_lv);
        // Waits for three help entries; row 1 is the payment section.
        idleUntil("help list", () -> list.getAdapter().getCount() == 3);
        assertEquals("支付问题", text(row(list, 1), R.id.lv_item_title));

        list.performItemClick(row(list, 1), 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The nested list belongs to the new top fragment, so its ListView is looked up again
        // rather than reused.
        ListView nested = top(a).getView().findViewById(R.id.product_game_lv);
        idleUntil("nested list", () -> nested.getAdapter().getCount() == 2);
        nested.performItemClick(row(nested, 1), 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The wait ends only when a HelpContentFrag is on top and its text has loaded.
        idleUntil("text page", () -> top(a) instanceof HelpContentFrag && top(a).getView() != null
                && text(top(a).getView(), R.id.help_content_tv).startsWith("订单未发货前"));
    }
}
