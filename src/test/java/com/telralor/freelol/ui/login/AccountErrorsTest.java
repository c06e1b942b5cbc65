/*
 * Drives the login and register screens through their input checks and server refusals, waiting
 * for each expected toast in turn.
 */
package com.telralor.freelol.ui.login;

import static org.junit.Assert.assertFalse;


import com.telralor.freelol.R;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;


/** The mistakes the login and register screens check for, and the server's refusals they show. */
@RunWith(RobolectricTestRunner.class)
public class AccountErrorsTest extends AccountTestBase {

    @Test
    public void loginScreenErrors() {
        LoginActivity login = openLogin();
        // With both fields empty the account check fires first. The password check only shows once
        // an account is typed, and only the wrong password reaches the server.
        click(login, R.id.login_btn);
        awaitToast("请输入账号");
        type(login, R.id.account_id, "13800000001");
        click(login, R.id.login_btn);
        awaitToast("请输入密码");
        type(login, R.id.password, "buyer999");
        click(login, R.id.login_btn);
        awaitToast("密码错误");
        // A refused login leaves the screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerScreenErrors() {
        LoginActivity login = openLogin();
        RegisterActivity reg = RegisterTest.openRegister(login, R.id.freeregister_link);
        // A five-digit phone fails the format check before any request, while the already
        // registered phone in the next step is refused by the server.
        RegisterTest.fill(reg, "12345", "abcdef1");
        click(reg, R.id.get_verification_code_btn);
        awaitToast("手机号码格式不正确");
        RegisterTest.fill(reg, "13800000001", "abcdef1");
        click(reg, R.id.get_verification_code_btn);
        awaitToast("该手机号已注册");

        // Again from the login screen (this one counts down before it sends another code).
        reg = RegisterTest.openRegister(login, R.id.freeregister_link);
        String phone = "13700000088";
        RegisterTest.fill(reg, phone, "12345");
        click(reg, R.id.get_verification_code_btn);
        idleUntil(() -> server.lastVcode(phone) != null);
        // Whatever code the server issued, this types the other of the two values, so the
        // submitted code is always wrong.
        type(reg, R.id.register_vcode, server.lastVcode(phone).equals("000000") ? "000001" : "000000");
        assertFalse(reg.findViewById(R.id.register_btn_done).isEnabled()); // a short password keeps submit off
        ((EditDelCtrl) reg.findViewById(R.id.register_password)).setText("abcdef1");
        click(reg, R.id.register_btn_done);
        awaitToast("验证码错误");
        // The users map is keyed by the MD5 of the phone, so this shows no account was created.
        assertFalse(server.state().users.containsKey(State.md5(phone)));
    }
}
