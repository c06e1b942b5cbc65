/*
 * Runs each wallet task through the screens the helper methods of WalletSteps open from
 * BalanceActivity. A test opens the overview as a user, taps through to a fragment, waits until
 * that fragment is on top, then fills fields, clicks and waits for toasts or for text loaded from
 * the server. The balance figures chain together: 1280.50 withdrawable minus a 280.50 withdrawal
 * leaves 1000. A transfer of 100 moves the deposit from 300 to 400, and 50 back leaves 350. The
 * bill pages are reached through BillDetailFgt's private pageLayouts array, so the checks can wait
 * for a tab's page to be built.
 */
package com.telralor.freelol.ui.user.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.payment.PayInfo;

import org.junit.Test;

/** The wallet jobs, each from BalanceActivity as the app starts it, against the stand-in server. */
public class WalletJobsTest extends WalletSteps {

    @Test
    public void overviewShowsTheServersBalances() {
        // The overview shows five server amounts, each with the 元 suffix and its decimals kept as
        // the server gives them, 1280.50 and 155.50 next to whole numbers.
        openOverview(SELLER, "seller123");
        assertEquals("我的金库", title());
        assertEquals("1280.50元", text(R.id.personal_can_withdraw_moneny));
        assertEquals("155.50元", text(R.id.personal_transit_money));
        assertEquals("300元", text(R.id.personal_available_deposit));
        assertEquals("80元", text(R.id.personal_used_deposit));
        assertEquals("200元", text(R.id.personal_mall_deposit));
    }

    @Test
    public void rechargeOfAtLeastTenGoesToPay() {
        openOverview(SELLER, "seller123");
        click(R.id.btn_right);
        waitTop(RechargeMonenyFgt.class);
        // 9 is below the minimum of ten and is refused.
        type(R.id.recharge_moneny_number, "9");
        click(R.id.recharge_moneny_btn);
        expectToast("请输入正确的充值金额！");
        // 10.5 is also refused, with the same toast.
        type(R.id.recharge_moneny_number, "10.5");
        click(R.id.recharge_moneny_btn);
        expectToast("请输入正确的充值金额！");
        // Target index 1 is the commodity deposit; the enum and subject checked below follow from
        // this choice.
        pick(R.id.recharge_moneny_target, RechargeMonenyFgt.targetLabels[1]);
        // A leading zero is accepted: 050 becomes a fee of 50.
        type(R.id.recharge_moneny_number, "050");
        click(R.id.recharge_moneny_btn);
        // A valid amount starts the pay activity for a result; its Intent holds the PayInfo
        // checked below.
        PayInfo pay = payInfo(shadowOf(activity).getNextStartedActivityForResult().intent);
        assertEquals(50f, pay.fee, 0f);
        assertEquals(PayInfo.RechargeTarget.ENRechargeTarget_CommodityDeposit, pay.rechargeTarget);
        assertEquals("充值到商品保证金", pay.subject);
        // The field is rewritten to 50, without the leading zero.
        assertEquals("50", text(R.id.recharge_moneny_number));
    }

    @Test
    public void addSelectAndDeleteBankCards() {
        openOverview(SELLER, "seller123");
        click(R.id.btn_left);
        waitTop(WithdrawMoneyFgt.class);
        // The existing card is shown masked: 6 leading digits, 9 stars and the last 4, 19
        // characters in all.
        idleUntil("card", () -> text(R.id.band_card_id).equals("620000*********3334"));
        click(R.id.select_bank_ll);
        waitTop(SelectBankFgt.class);
        idleUntil("list", () -> list(R.id.bank_list).getAdapter() != null);
        click(R.id.app_bank_btn);
        waitTop(AddBankFgt.class);
        idleUntil("banks", () -> text(R.id.bank_name).equals("星河银行"));
        // A 16-digit number, which passes the length check that WalletRulesTest shows refusing 13
        // digits.
        type(R.id.withdraw_bank_accid, "6211112222333344");
        click(R.id.add_btn);
        expectToast("添加成功");
        waitTop(SelectBankFgt.class);
        // Adding returns to the card list, now with 2 cards.
        idleUntil("two cards", () -> list(R.id.bank_list).getAdapter().getCount() == 2);
        ListView lv = list(R.id.bank_list);
        // The first card stays selected as the default; the new card is listed second.
        assertTrue(row(lv, 0).findViewById(R.id.bank_selector).isSelected());
        assertEquals("星河银行", ((TextView) row(lv, 1).findViewById(R.id.bank_name)).getText().toString());
        // Long-press the new card and make it the default: the withdraw page now uses it.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 1), 1, 1);
        ((SelectBankFgt) top()).popup.getContentView().findViewById(R.id.bank_default).performClick();
        // Choosing the default in the long-press popup returns to the withdraw page.
        waitTop(WithdrawMoneyFgt.class);
        // The 16-digit card is masked as 6 digits, 6 stars and its last 4.
        idleUntil("new card", () -> text(R.id.band_card_id).equals("621111******3344"));
        // Delete the default card: the other one becomes the default.
        click(R.id.select_bank_ll);
        waitTop(SelectBankFgt.class);
        idleUntil("list", () -> list(R.id.bank_list).getAdapter() != null);
        lv = list(R.id.bank_list);
        // The new default is the second row, so that is the one deleted.
        assertTrue(row(lv, 1).findViewById(R.id.bank_selector).isSelected());
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 1), 1, 1);
        ((SelectBankFgt) top()).popup.getContentView().findViewById(R.id.bank_delete).performClick();
        // Deleting goes through the server, so the toast is awaited before the counts are checked.
        expectToast("删除成功");
        // One card is left in the list, and it becomes the selected default.
        assertEquals(1, lv.getAdapter().getCount());
        assertTrue(row(lv, 0).findViewById(R.id.bank_selector).isSelected());
        // The server's account has the same single card as the screen.
        assertEquals(1, stubserver.WalletApi.account(server.state(), server.state().userByPhone(SELLER)).cards.size());
    }

    @Test
    public void withdrawLowersTheBalanceAndShowsInBills() {
        openOverview(SELLER, "seller123");
        click(R.id.btn_left);
        waitTop(WithdrawMoneyFgt.class);
        // The withdraw button turns enabled once the card has loaded.
        idleUntil("card", () -> view(R.id.withdraw_moneny_btn).isEnabled());
        assertEquals("1280.50元", text(R.id.can_withdraw_money_tv));
        // 1280.50 minus 280.50 leaves 1000, which the overview shows as 1000元 after it reloads.
        type(R.id.withdraw_moneny, "280.50");
        type(R.id.withdraw_password, "trade456");
        click(R.id.withdraw_moneny_btn);
        expectToast("取现成功");
        waitTop(BalanceFragment.class);
        idleUntil("new balance", () -> text(R.id.personal_can_withdraw_moneny).equals("1000元"));
        tapRow(R.id.look_moneny_detail_ll);
        waitTop(BillDetailFgt.class);
        tab(1);
        // Tab 1 holds withdraw bills; the new one is listed as still being processed.
        idleUntil("withdraw bill", () -> withdrawRow() != null);
        View row = withdrawRow();
        assertEquals("处理中", ((TextView) row.findViewById(R.id.buy_type_name_tv)).getText().toString());
        assertEquals("280.50元", ((TextView) row.findViewById(R.id.bill_amount)).getText().toString());
    }

    @Test
    public void transferMovesMoneyBothWays() {
        openOverview(SELLER, "seller123");
        tapRow(R.id.personal_available_deposit_ll);
        waitTop(DepositBalanceTransferFgt.class);
        assertEquals("300元", text(R.id.available_deposit_money));
        // 1281 is more than the 1280.50 balance, so it is refused.
        type(R.id.transfer_amount, "1281");
        click(R.id.btn_ok);
        expectToast("请输入正确的金额！");
        // 100 moves from the balance into the deposit: the deposit goes from 300 to 400 and the
        // balance from 1280.50 to 1180.50.
        type(R.id.transfer_amount, "100");
        click(R.id.btn_ok);
        expectToast("操作成功");
        assertEquals("400元", text(R.id.available_deposit_money));
        assertEquals("1180.50元", text(R.id.balance_money));
        // Mode index 1 reverses the direction, taking money from the deposit.
        pick(R.id.transfer_mode, DepositBalanceTransferFgt.transferModeNames[1]);
        // 401 is more than the deposit of 400 and is refused.
        type(R.id.transfer_amount, "401");
        click(R.id.btn_ok);
        expectToast("请输入正确的金额！");
        // 50 goes back: the deposit becomes 350 and the balance 1230.50.
        type(R.id.transfer_amount, "50");
        click(R.id.btn_ok);
        idleUntil("second transfer", () -> text(R.id.available_deposit_money).equals("350元"));
        assertEquals("1230.50元", text(R.id.balance_money));
        activity.onBackPressed();
        waitTop(BalanceFragment.class);
        // The overview reloads from the server and shows the same two amounts.
        idleUntil("overview", () -> text(R.id.personal_available_deposit).equals("350元"));
        assertEquals("1230.50元", text(R.id.personal_can_withdraw_moneny));
    }

    @Test
    public void transitAndUsedDepositOrdersListTheServersOrders() {
        openOverview(SELLER, "seller123");
        tapRow(R.id.personal_goods_transit_ll);
        waitTop(TransitDetailFgt.class);
        // Two transit orders; the second row shows the order number with the money still in
        // transit.
        idleUntil("transit", () -> list(R.id.product_game_lv).getAdapter().getCount() == 2);
        View row = row(list(R.id.product_game_lv), 1);
        assertEquals("D160306002", ((TextView) row.findViewById(R.id.lv_item_title)).getText().toString());
        assertEquals("在途资金: 35.50元", ((TextView) row.findViewById(R.id.lv_item_subtitle)).getText().toString());
        activity.onBackPressed();
        waitTop(BalanceFragment.class);
        tapRow(R.id.personal_used_deposit_ll);
        waitTop(UsedDepositDetailFgt.class);
        idleUntil("used", () -> list(R.id.product_game_lv).getAdapter().getCount() == 2);
        row = row(list(R.id.product_game_lv), 1);
        assertEquals("使用保证金: 30元", ((TextView) row.findViewById(R.id.lv_item_subtitle)).getText().toString());
        // With orders listed, the empty-list message stays hidden.
        assertEquals(View.GONE, view(R.id.goods_error_info_ll).getVisibility());
    }

    @Test
    public void billDetailsListEachTabWithItsTotal() {
        openOverview(SELLER, "seller123");
        tapRow(R.id.look_moneny_detail_ll);
        waitTop(BillDetailFgt.class);
        // Page 0 (recharge) shows its total once loaded; until then pageText returns empty and the
        // wait goes on.
        idleUntil("recharge tab", () -> pageText(0, R.id.total_money).equals("1000.00元"));
        tab(2);
        idleUntil("buy tab", () -> pageRow(2) != null);
        assertEquals("开通工作室", ((TextView) pageRow(2).findViewById(R.id.buy_type_name_tv)).getText().toString());
        tab(4);
        idleUntil("refund tab", () -> pageRow(4) != null);
        // The refund tab shows its rows without a total line.
        assertEquals("40.0元", ((TextView) pageRow(4).findViewById(R.id.refund_buyer_money)).getText().toString());
        assertEquals(View.GONE, page(4).findViewById(R.id.bill_detail_total_ll).getVisibility());
        tab(1);
        // No withdrawal was made in this test, so the withdraw tab shows its empty message.
        idleUntil("empty withdraw tab", () -> page(1) != null && page(1).findViewById(R.id.error_info_ll).getVisibility() == View.VISIBLE);
    }

    // ---- bill pages ----

    void tab(int i) {
        // The indicator's first child holds one view per tab; clicking child i switches the pager
        // to bill type i.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) view(R.id.indicator_order)).getChildAt(0);
        tabs.getChildAt(i).performClick();
    }

    /** The pager page of a bill tab, as BillDetailFgt keeps it. */
    View page(int type) {
        try {
            // pageLayouts is private and indexed by bill type; an entry stays null until that page
            // is built, which pageText and pageRow allow for.
            java.lang.reflect.Field f = BillDetailFgt.class.getDeclaredField("pageLayouts");
            f.setAccessible(true);
            return ((View[]) f.get(top()))[type];
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    String pageText(int type, int id) {
        View p = page(type);
        // Returns an empty string for a page not yet built, so a wait on its text keeps polling
        // instead of failing.
        return p == null ? "" : ((TextView) p.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first row of a bill page's list, or null when the page, its adapter or its rows
     * are missing yet.
     */
    View pageRow(int type) {
        View p = page(type);
        if (p == null) return null;
        // The list sits inside a PullToRefreshListView, so the inner ListView is taken from
        // getRefreshableView.
        ListView lv = ((com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView) p.findViewById(R.id.pulltorefresh_lv)).getRefreshableView();
        return lv.getAdapter() == null || lv.getAdapter().getCount() == 0 ? null : row(lv, 0);
    }

    /**
     * Withdraw bills are type 1.
     */
    View withdrawRow() { return pageRow(1); }
}
