/*
 * Handles a pick from the saved-account list: it copies the chosen id into the account input,
 * records its index in the static resultCode, closes the list and moves focus to the field.
 */
package com.telralor.freelol.ui.login;

import android.view.View;
import android.widget.AdapterView;

/**
 * Puts the chosen saved account into the account field.
 */
class AccountItemClickListener implements AdapterView.OnItemClickListener { final LoginFragment fragment;

    AccountItemClickListener(LoginFragment f) { this.fragment = f; }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.inputChanged = true;
        LoginFragment.firstAccountRemoveDone = false;
        LoginFragment.firstPasswordRemoveDone = false;
        String accountId = fragment.accountItems.get(position).get("item_account_id").toString();
        fragment.accountIdInput.setText(accountId);
        // Puts the cursor after the last character, e.g. index 5 for a five-letter id.
        fragment.accountIdInput.setSelection(accountId.length());
        // resultCode holds the list position of the chosen account; RemoveAccountDialogListener
        // shifts it when rows are deleted.
        LoginFragment.resultCode = position;
        fragment.setAccountListVisible(false);
        fragment.accountIdInput.setFocusable(true);
        fragment.accountIdInput.setFocusableInTouchMode(true);
        fragment.accountIdInput.requestFocus();
        fragment.accountIdInput.requestFocusFromTouch();
    }
}
