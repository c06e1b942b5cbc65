/*
 * Drives the login screen through a whole saved-account cycle in one test. A first login uses
 * typed credentials, a second screen prefills and reuses the stored account, and a third deletes
 * it through a confirmation dialog. The openLogin, type, click, idleUntil and nextStarted helpers
 * come from AccountTestBase. Each step waits for the activity to finish or the list adapter to
 * load before asserting, because the work completes asynchronously.
 */
package com.telralor.freelol.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.ui.common.dialog.DialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log in on the login screen; the account is offered next time from the saved-accounts table and can be deleted there. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestBase {

    /**
     * Opens a fresh login screen, fills both fields and presses login. It returns without waiting,
     * so each caller decides what completion to wait for; LogoutAndModifyTest reuses it.
     */
    static LoginActivity login(String account, String password) {
        LoginActivity login = openLogin();
        type(login, R.id.account_id, account);
        type(login, R.id.password, password);
        click(login, R.id.login_btn);
        return login;
    }

    @Test
    public void loginSavesAccountOfferedNextTimeAndDeletable() {
        LoginActivity first = login("13800000001", "buyer123");
        idleUntil(first::isFinishing);
        // Result code 1 is what the finished login screen is expected to report after a successful
        // login.
        assertEquals(1, shadowOf(first).getResultCode());
        assertEquals("小北", GameApp.getDeviceManager(first).getPlayerInfo().getNickname());
        assertTrue(GameApp.getSettingsManager(first).isLoggedIn());

        // Next time the saved account is filled in and listed; its stored password logs in again.
        LoginActivity second = openLogin();
        EditText account = second.findViewById(R.id.account_id);
        idleUntil(() -> account.getText().length() > 0);
        assertEquals("13800000001", account.getText().toString());
        // The password field shows a masked placeholder, not the stored password, yet pressing
        // login below still succeeds with the saved one.
        assertEquals("********", ((EditText) second.findViewById(R.id.password)).getText().toString());
        String sessionBefore = GameApp.getDeviceManager(second).getPlayerInfo().getSessionId();
        click(second, R.id.login_btn);
        idleUntil(second::isFinishing);
        // A changed session id shows that a second login really reached the server, rather than
        // the first session being kept.
        assertTrue(!sessionBefore.equals(GameApp.getDeviceManager(second).getPlayerInfo().getSessionId()));

        // Delete it from the dropdown through the confirm dialog: the next screen offers nothing.
        LoginActivity third = openLogin();
        ListView list = third.findViewById(R.id.account_list);
        // Waiting for exactly one entry makes sure the saved account has loaded before the
        // dropdown is opened.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        click(third, R.id.account_indicator);
        // The row is built straight from the adapter rather than taken from the screen, so its
        // delete button can be clicked without a layout pass.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_delete).performClick();
        // Delete only starts a DialogActivity. That activity is built by hand from the captured
        // intent, because Robolectric records started activities without running them.
        Intent confirm = nextStarted();
        assertEquals(DialogActivity.class.getName(), confirm.getComponent().getClassName());
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, confirm).setup().get();
        click(dialog, R.id.confirm_ok);
        // Confirming clears the prefilled account on the still-open screen. The fourth screen's
        // empty list then shows that the deletion was stored.
        assertEquals("", ((EditText) third.findViewById(R.id.account_id)).getText().toString());
        LoginActivity fourth = openLogin();
        ListView emptyList = fourth.findViewById(R.id.account_list);
        idleUntil(() -> emptyList.getAdapter() != null);
        assertEquals(0, emptyList.getAdapter().getCount());
    }
}
