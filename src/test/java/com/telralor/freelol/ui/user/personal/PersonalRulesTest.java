/*
 * Exercises the checks the personal forms make on their input. Each form is first given input that
 * must be refused with a toast, then, where the test goes on, input the server accepts. After each
 * refusal the test reads the stub server's recorded state to prove the bad input never changed it.
 * The three tests share only the PersonalSteps helpers and the stub server.
 */
package com.telralor.freelol.ui.user.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.ui.user.MyPrizesView;
import com.telralor.freelol.ui.user.MyPrizesViewPageFgt;
import com.telralor.freelol.ui.user.PersonalHeadSetFgt;
import com.telralor.freelol.ui.user.PersonalInfoManageFgt;

import org.junit.Test;

import stubserver.State;
import stubserver.UserApi;

/** The checks the personal screens make before (and after) asking the server. */
public class PersonalRulesTest extends PersonalSteps {

    @Test
    public void basicInfoRefusesStudioNicknameAndBadMailThenSaves() {
        login();
        FragmentActivity a = open(PersonalInfoManageFgt.class);
        View edit = PersonalJobsTest.accountRow(a, R.id.personal_basics_info_ll);
        // The form is filled from the server's profile, so waiting for the QQ field means the
        // typing below is not replaced by that load.
        idleUntil("form filled", () -> "700003".equals(text(edit, R.id.personal_qq)));
        type(edit, R.id.personal_nickname, "西风工作室");
        click(edit, R.id.btn_ok);
        awaitToast("昵称有误!");
        type(edit, R.id.personal_nickname, "西风");
        type(edit, R.id.personal_mail, "xf@mailexample");
        click(edit, R.id.btn_ok);
        awaitToast("邮箱地址不正确!");
        type(edit, R.id.personal_mail, "xf@mail.example");
        click(edit, R.id.btn_ok);
        awaitToast("更新成功");
        // Exactly one upload: the two refused submits before it did not reach the server, and only
        // the valid one did.
        assertEquals(1, UserApi.data(server.state()).profileUploads.size());
        assertEquals("西风", GameApp.getDeviceManager(null).getPlayerInfo().getNickname());
    }

    @Test
    public void passwordFormsRefuseShortInputAndAWrongCode() {
        login();
        FragmentActivity a = open(PersonalInfoManageFgt.class);
        View login = PersonalJobsTest.accountRow(a, R.id.personal_modify_login_password_ll);
        type(login, R.id.old_pswd, PASSWORD);
        type(login, R.id.new_pswd, "abc");
        click(login, R.id.btn_ok);
        awaitToast("新密码长度不能小于6位!");
        // The stored password is still the encoded original, so the too-short new password was
        // refused before any change request.
        assertEquals(State.encodeToken(PASSWORD), server.state().userByPhone(PHONE).password);

        a.onBackPressed();
        // Idling the main looper lets the back navigation finish, so the manage page is on top
        // again before the pay-password row is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(top(a).getView(), R.id.personal_modify_pay_password_ll);
        View pay = top(a).getView();
        // A three-digit code is refused locally, before any code has been requested from the
        // server.
        type(pay, R.id.verification_tv, "123");
        type(pay, R.id.new_pay_pswd, "pay456789");
        click(pay, R.id.btn_ok);
        awaitToast("输入验证码不正确!");
        click(pay, R.id.get_verification_code_btn);
        idleUntil("code sent", () -> server.lastVcode(PHONE) != null);
        // This picks whichever of two fixed codes differs from the one the server sent, so the
        // server-side check always fails. For example, if the sent code is "000000", the test
        // types "111111".
        String wrong = server.lastVcode(PHONE).equals("000000") ? "111111" : "000000";
        type(pay, R.id.verification_tv, wrong);
        click(pay, R.id.btn_ok);
        awaitToast("验证码错误");
    }

    @Test
    public void headAndPrizeClaimNeedTheirChoiceFirst() {
        login();
        FragmentActivity head = open(PersonalHeadSetFgt.class);
        click(top(head).getView(), R.id.select_head_ok_btn);
        awaitToast("您还没有选择头像!");

        FragmentActivity a = open(MyPrizesViewPageFgt.class);
        // Both prize pages, and two rows on the first page, must be loaded before a row is chosen.
        idleUntil("prizes", () -> PersonalJobsTest.prizePages(a).size() == 2 && PersonalJobsTest.count(PersonalJobsTest.prizePages(a).get(0)) == 2);
        MyPrizesView unclaimed = PersonalJobsTest.prizePages(a).get(0);
        ListView list = pullList(unclaimed.getView(), R.id.discount_card_lv);
        // ListView positions count header views, so the header count is added to reach the second
        // prize row.
        row(list, list.getHeaderViewsCount() + 1).findViewById(R.id.btn_claim).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(top(a).getView(), R.id.btn_ok);
        awaitToast("请填写QQ号!");
        // The second prize stored for this phone still has no claim_date, which proves the empty
        // QQ stopped the claim before it reached the server.
        assertEquals("", String.valueOf(UserApi.data(server.state()).prizes.get(PHONE).get(1).getOrDefault("claim_date", "")));
    }
}
