/*
 * Drives registration end to end through the real activities and the test server. The login
 * screen's link starts RegisterActivity, the test fills phone and password, asks for a code, reads
 * it back from the server and submits. It then checks the user the server stored and the prize
 * list the app loaded. Last, it routes the success screen's result back into the login activity.
 * openRegister is static so ResetPasswordTest reuses it with another link, and it needs a login
 * activity opened first by openLogin.
 */
package com.telralor.freelol.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telralor.freelol.R;
import com.telralor.freelol.prize.luckydraw.LuckyDrawManager;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** Register from the login screen's "free register": code, regist, prize info, success screen, back to login. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AccountTestBase {
    static final String PHONE = "13700000077";

    /**
     * Under Robolectric a click only records the started Intent. The test checks that Intent's
     * target class, then builds RegisterActivity from the same Intent so its extras, such as
     * regtype_key, reach the activity.
     */
    static RegisterActivity openRegister(LoginActivity login, int linkId) {
        click(login, linkId);
        Intent intent = nextStarted();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    /**
     * Sets both fields directly on the EditDelCtrl views; the casts require these ids to be
     * EditDelCtrl in the register layout.
     */
    static void fill(Activity reg, String phone, String password) {
        ((EditDelCtrl) reg.findViewById(R.id.register_phone_number)).setText(phone);
        ((EditDelCtrl) reg.findViewById(R.id.register_password)).setText(password);
    }

    @Test
    public void registerThenLoginScreenGetsTheAccount() {
        LoginActivity login = openLogin();
        RegisterActivity reg = openRegister(login, R.id.freeregister_link);
        // The free-register link must start mode 1; the default 0 is returned only when the extra
        // is absent.
        assertEquals(1, reg.getIntent().getIntExtra("regtype_key", 0));
        fill(reg, PHONE, "newpass1");
        click(reg, R.id.get_verification_code_btn);
        // The code exists only after the server has handled the request sent off the main thread,
        // so the main looper is idled until the server holds one for this phone.
        idleUntil(() -> server.lastVcode(PHONE) != null);
        type(reg, R.id.register_vcode, server.lastVcode(PHONE));
        click(reg, R.id.register_btn_done);
        // Submitting is asynchronous; success shows as a RegisterSuccessFragment among the
        // fragment manager's fragments.
        idleUntil(() -> reg.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RegisterSuccessFragment));
        State.User u = server.state().userByPhone(PHONE);
        assertNotNull(u);
        // The server keeps the password encoded, so it is compared with State.encodeToken of the
        // same plaintext.
        assertEquals(State.encodeToken("newpass1"), u.password);
        assertEquals(u.register_prizes.size(), LuckyDrawManager.getInstance().getPrizes().size()); // get_register_prize_info

        // The success screen's login button hands the phone back to the login screen.
        RegisterSuccessFragment ok = (RegisterSuccessFragment) reg.getSupportFragmentManager().getFragments().get(1);
        // The success fragment is taken as the manager's second fragment, at index 1.
        ok.getView().findViewById(R.id.login_btn).performClick();
        assertEquals(true, reg.isFinishing());
        // receiveResult hands the finished register activity's result code and Intent to the login
        // activity as the reply to its pending startActivityForResult; this is how the phone
        // reaches account_id.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        assertEquals(PHONE, ((android.widget.EditText) login.findViewById(R.id.account_id)).getText().toString());
    }
}
