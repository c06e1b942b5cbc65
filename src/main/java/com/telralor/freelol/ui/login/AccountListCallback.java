/*
 * Passed to deleteAccount by RemoveAccountDialogListener; with every method empty, the adapter's
 * item list is kept in step by that listener, not by these results.
 */
package com.telralor.freelol.ui.login;

import java.util.ArrayList;
import java.util.HashMap;

import com.telralor.freelol.login.LoginCallbacks;

/**
 * Callback for the account removal; all results are ignored.
 */
class AccountListCallback implements LoginCallbacks.AccountDbCallback { final RemoveAccountDialogListener parent;

    AccountListCallback(RemoveAccountDialogListener p) { this.parent = p; }

    @Override public void onLoaded(ArrayList<HashMap<String, Object>> accounts) {}

    @Override public void onEmpty() {}

    @Override public void onFinished() {}
}
