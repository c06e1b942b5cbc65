/*
 * Runs on a tap of the dropdown control: the soft keyboard is hidden first, then the list is
 * flipped according to LoginFragment's static open flag.
 */
package com.telralor.freelol.ui.login;

import android.view.View;

import com.telralor.freelol.util.KeyboardUtil;

/**
 * Toggles the saved account list and hides both clear buttons.
 */
class AccountDropdownToggleListener implements View.OnClickListener { final LoginFragment fragment;

    AccountDropdownToggleListener(LoginFragment f) { this.fragment = f; }

    @Override public void onClick(View v) {
        KeyboardUtil.setSoftInputVisible(fragment.rootView, false);
        if (LoginFragment.accountListOpenFlag) {
            fragment.setAccountListVisible(false);
        } else {
            fragment.setAccountListVisible(true);
        }
        // The second argument picks the account button (true) or the password button (false), so
        // these two calls hide both.
        fragment.updateRemoveButtons(false, true);
        fragment.updateRemoveButtons(false, false);
    }
}
