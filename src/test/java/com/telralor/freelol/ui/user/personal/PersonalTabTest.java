/*
 * Checks the personal page reached through the main screen's mine tab, in two states. Logged out,
 * the login header shows, the messages row opens LoginActivity, and the help row opens
 * HelpFragment. Logged in, the nickname, message badge and credit texts come from the server, and
 * the prize and role rows launch their pages. Launched intents are taken one at a time from
 * Robolectric's started-activity queue through next().
 */
package com.telralor.freelol.ui.user.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.R;
import com.telralor.freelol.ui.login.LoginActivity;
import com.telralor.freelol.ui.main.MainActivity;
import com.telralor.freelol.ui.main.help.HelpFragment;
import com.telralor.freelol.ui.user.MyPrizesViewPageFgt;
import com.telralor.freelol.ui.user.player.ManageGameRoleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The personal page as the main screen's third tab, logged out and logged in. */
public class PersonalTabTest extends PersonalSteps {

    static MainActivity personalTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.getWindow().getDecorView(), R.id.main_tab_mine);
        // Each test waits for this header view to exist. The logged-in test only requires it to be
        // present, not visible.
        idleUntil("personal page", () -> main.findViewById(R.id.personal_unlogin_info_manage) != null);
        return main;
    }

    static Intent next() {
        // Each call removes the intent it returns, so the checks must follow the order of the
        // clicks.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The badge text a TipsTextView shows, "" when none. */
    static String badge(View tips) {
        // A TextView counts only while VISIBLE. A ViewGroup returns the first non-empty text found
        // depth-first. For example, a group holding a hidden "5" and a visible "2" yields "2".
        if (tips instanceof TextView) return tips.getVisibility() == View.VISIBLE ? ((TextView) tips).getText().toString() : "";
        if (tips instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) tips).getChildCount(); i++) {
                String s = badge(((ViewGroup) tips).getChildAt(i));
                if (!s.isEmpty()) return s;
            }
        }
        return "";
    }

    @Test
    public void loggedOutShowsLoginHeaderAndGuardedRowsAskToLogIn() {
        MainActivity main = personalTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.personal_unlogin_info_manage).getVisibility());
        assertShownWithSize(main.findViewById(R.id.personal_unlogin_info_manage));
        assertEquals(View.GONE, main.findViewById(R.id.personal_login_info_manage).getVisibility());
        View root = main.getWindow().getDecorView();
        // Logged out, the messages row leads to LoginActivity instead of the messages page.
        click(root, R.id.personal_msg);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        tapRow(root, R.id.help_linearlayout);
        assertEquals(HelpFragment.class.getName(), next().getStringExtra(CommonFragmentActivity.KEY_FRAGMENT_CLASS));
    }

    @Test
    public void loggedInShowsTheUsersDataAndOpensItsPages() {
        login();
        MainActivity main = personalTab();
        View root = main.getWindow().getDecorView();
        assertEquals(View.VISIBLE, main.findViewById(R.id.personal_login_info_manage).getVisibility());
        assertEquals("小西", text(root, R.id.personal_nickname));
        // The badge is filled in asynchronously after the page shows, so it is polled rather than
        // read once.
        idleUntil("tips", () -> "2".equals(badge(main.findViewById(R.id.personal_msg))));
        assertEquals("能量值: 7", text(root, R.id.user_purchase_credit));
        assertEquals("荣誉点: 2", text(root, R.id.user_honor_credit));

        click(root, R.id.personal_my_prize);
        assertEquals(MyPrizesViewPageFgt.class.getName(), next().getStringExtra(CommonFragmentActivity.KEY_FRAGMENT_CLASS));
        tapRow(root, R.id.personal_role_mage_ll);
        Intent roles = next();
        assertEquals(ManageGameRoleActivity.class.getName(), roles.getComponent().getClassName());
        // The default of -1 tells a missing "ActionKey" apart from the expected 0.
        assertEquals(0, roles.getIntExtra("ActionKey", -1));
    }
}
