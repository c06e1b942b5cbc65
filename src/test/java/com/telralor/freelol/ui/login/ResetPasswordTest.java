/*
 * Exercises the forgot-password path. A phone typed on the login screen is carried into
 * RegisterActivity, then a new password and the server's code are submitted, and the result is fed
 * back to the login screen. Afterwards a login with the seeded old password must fail with the
 * wrong-password toast, while the new password succeeds.
 */
package com.telralor.freelol.ui.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.telralor.freelol.R;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "Forgot password" (RegisterActivity mode 2): a type-2 code, find_login_password; then only the new password logs in. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest extends AccountTestBase {
    static final String PHONE = "13800000001";

    @Test
    public void resetThenNewPasswordLogsInOldDoesNot() {
        LoginActivity login = openLogin();
        type(login, R.id.account_id, PHONE);
        RegisterActivity reg = RegisterTest.openRegister(login, R.id.forgetpasswd_link);
        // The phone typed on the login screen has to arrive prefilled in the register form.
        assertEquals(PHONE, ((EditDelCtrl) reg.findViewById(R.id.register_phone_number)).getText().toString());
        ((EditDelCtrl) reg.findViewById(R.id.register_password)).setText("fresh456");
        click(reg, R.id.get_verification_code_btn);
        idleUntil(() -> server.lastVcode(PHONE) != null);
        type(reg, R.id.register_vcode, server.lastVcode(PHONE));
        click(reg, R.id.register_btn_done);
        // In this mode success finishes the activity at once; no success fragment is waited for.
        idleUntil(reg::isFinishing);
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        assertEquals(PHONE, ((EditText) login.findViewById(R.id.account_id)).getText().toString());

        LoginTest.login(PHONE, "buyer123");
        awaitToast("密码错误");
        LoginActivity again = LoginTest.login(PHONE, "fresh456");
        idleUntil(again::isFinishing);
        // The login screen finishes with result code 1 when the login succeeds.
        assertEquals(1, shadowOf(again).getResultCode());
    }
}
