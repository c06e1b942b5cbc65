/*
 * Reacts to each edit of the login account field. It shows or hides the remove buttons, shows a
 * masked password placeholder when the typed text matches a saved account in the fragment's
 * account map, and brings up the soft keyboard when the field is emptied.
 */
package com.telralor.freelol.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.telralor.freelol.util.KeyboardUtil;

import java.util.HashMap;

class AccountTextWatcher implements TextWatcher {
    final LoginAccountListener listener;

    AccountTextWatcher(LoginAccountListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field rather than the changed span s, so the lookup below sees the full
        // account id.
        String str = listener.loginFragment.accountIdInput.getText().toString();
        if (str.isEmpty()) {
            listener.loginFragment.updateRemoveButtons(false, true);
        } else {
            listener.loginFragment.updateRemoveButtons(true, true);
        }

        HashMap<String, Object> item = (HashMap<String, Object>)listener.loginFragment.accountMap.get(str);
        if (item ==  null) {
            listener.loginFragment.passwordHelper.setDefaultText("");
        } else {
            // PasswordTextWatcher clears this flag again on the next password edit.
            listener.loginFragment.inputChanged = true;
            listener.loginFragment.passwordHelper.setDefaultText("********");
        }

        if (str.equals("")) {
            KeyboardUtil.setSoftInputVisible(listener.loginFragment.accountIdInput, true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
