/*
 * Checks the wallet's input rules against the server and the refusals they give. Some inputs are
 * refused by the page before any request, others by the server after one. The seller tests go
 * through the withdraw page and the add-card page and confirm, by toast and finally through
 * WalletApi's stored balance, that a refused withdrawal leaves the balance unchanged. The buyer
 * test checks the screens shown when there is no card, no commodity deposit target and no transit
 * order.
 */
package com.telralor.freelol.ui.user.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.telralor.freelol.R;

import org.junit.Test;

/** The checks the wallet pages make before and after asking the server. */
public class WalletRulesTest extends WalletSteps {

    @Test
    public void withdrawRefusesEmptyTooLargeShortAndWrongInput() {
        // The seller account holds 1280.50 and has a card, so the withdraw form is usable.
        openOverview(SELLER, "seller123");
        click(R.id.btn_left);
        waitTop(WithdrawMoneyFgt.class);
        idleUntil("card", () -> view(R.id.withdraw_moneny_btn).isEnabled());
        // With no amount entered, the page refuses before checking anything else.
        click(R.id.withdraw_moneny_btn);
        expectToast("请输入取现金额!");
        // 1280.51 is one cent above the balance, so it is refused as too much.
        type(R.id.withdraw_moneny, "1280.51");
        click(R.id.withdraw_moneny_btn);
        expectToast("余额不足!");
        type(R.id.withdraw_moneny, "100");
        // A 5-character password fails the page's own check.
        type(R.id.withdraw_password, "12345");
        click(R.id.withdraw_moneny_btn);
        // trade999 passes the page's check but not the server's, so the error toast comes from the
        // server.
        expectToast("输入取现密码有误!");
        type(R.id.withdraw_password, "trade999");
        click(R.id.withdraw_moneny_btn);
        expectToast("交易密码错误");
        // The balance is kept in cents: 128050 is 1280.50, unchanged after all the refusals.
        assertEquals(128050L, stubserver.WalletApi.account(server.state(), server.state().userByPhone(SELLER)).balance);
    }

    @Test
    public void aShortCardNumberOrAnUnknownBankIsRefused() {
        openOverview(SELLER, "seller123");
        click(R.id.btn_left);
        waitTop(WithdrawMoneyFgt.class);
        idleUntil("card", () -> view(R.id.withdraw_moneny_btn).isEnabled());
        click(R.id.select_bank_ll);
        waitTop(SelectBankFgt.class);
        idleUntil("list", () -> list(R.id.bank_list).getAdapter() != null);
        click(R.id.app_bank_btn);
        waitTop(AddBankFgt.class);
        idleUntil("banks", () -> !text(R.id.bank_name).isEmpty());
        // The card holder's name comes filled in from the account.
        assertEquals("南某", text(R.id.bank_personal_name));
        // 13 digits is too short and refused before any bank check.
        type(R.id.withdraw_bank_accid, "6211112222333");
        click(R.id.add_btn);
        expectToast("银行卡号不正确!");
        // A bank name that is not on the server's list is refused even with a 16-digit number.
        type(R.id.bank_name, "某某银行");
        type(R.id.withdraw_bank_accid, "6211112222333344");
        click(R.id.add_btn);
        expectToast("请选择银行!");
    }

    /** A buyer: no card (withdraw needs one first), no commodity deposit to recharge, no orders in transit. */
    @Test
    public void aBuyerHasNoCardNoDepositTargetAndNoTransit() {
        openOverview(BUYER, "buyer123");
        // The buyer's withdrawable balance is 520.
        assertEquals("520元", text(R.id.personal_can_withdraw_moneny));
        click(R.id.btn_left);
        waitTop(WithdrawMoneyFgt.class);
        // A buyer without a card sees the add-card prompt instead of a card.
        idleUntil("no card", () -> view(R.id.add_bank_ll).getVisibility() == View.VISIBLE);
        assertShownWithSize(view(R.id.add_bank_ll));
        // Withdraw stays disabled until a card exists.
        assertFalse(view(R.id.withdraw_moneny_btn).isEnabled());
        activity.onBackPressed();
        waitTop(BalanceFragment.class);
        click(R.id.btn_right);
        waitTop(RechargeMonenyFgt.class);
        // The recharge target choice is hidden, because a buyer has no commodity deposit to
        // recharge.
        assertEquals(View.GONE, view(R.id.recharge_moneny_target_ll).getVisibility());
        activity.onBackPressed();
        waitTop(BalanceFragment.class);
        tapRow(R.id.personal_goods_transit_ll);
        waitTop(TransitDetailFgt.class);
        // With no transit orders, the empty-list message is shown.
        idleUntil("empty view", () -> view(R.id.goods_error_info_ll).getVisibility() == View.VISIBLE);
    }
}
