/*
 * Hosts the login screen as a title-bar activity whose content fragment is a LoginFragment, and
 * reports the result to whoever started it. It reports RESULT_OK from creation onward and
 * RESULT_CANCELED when Back is pressed. startLogin opens it for a result with request code 257.
 */
package com.telralor.freelol.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telralor.freelol.roots.TitlebarActivityRoot;

import org.apache.log4j.Logger;

public class LoginActivity extends TitlebarActivityRoot {

    private static final Logger LOG = Logger.getLogger(LoginActivity.class);

    public LoginActivity() {
        super(LOG);
    }


    @Override
    protected Fragment createFragment() {
        return new LoginFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOG.info("FragmentActivity Life --> onCreate");
        super.onCreate(savedInstanceState);
        // Set before any user action, so any finish other than Back reports RESULT_OK unless the
        // fragment overrides it later.
        setResult(Activity.RESULT_OK);
    }

    @Override
    public void onBackPressed() {
        // Replaces the RESULT_OK set in onCreate, so Back alone reports a cancelled login.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With a non-null fragment, the result returns to that fragment's onActivityResult; otherwise
     * it returns to parentActivity. Both paths use request code 257.
     */
    static public void startLogin(Activity parentActivity, Fragment f) {
        Intent intent = new Intent(parentActivity, LoginActivity.class);
        if (f != null) {
            f.startActivityForResult(intent, 257);
        } else {

            parentActivity.startActivityForResult(intent, 257);
        }
    }
}
