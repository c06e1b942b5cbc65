/*
 * Receives the saved accounts from the account store and fills LoginFragment with them. It
 * rebuilds the id-to-account map, then either preselects the first account or clears both fields,
 * and installs the list adapter. Only after that does it attach the account and password text
 * watchers, so the setText calls made while filling the fields do not run them.
 */
package com.telralor.freelol.ui.login;

import android.view.View;

import com.telralor.freelol.R;
import com.telralor.freelol.login.LoginCallbacks;

import java.util.ArrayList;
import java.util.HashMap;

class LoginAccountListener implements LoginCallbacks.AccountDbCallback {
    final LoginFragment loginFragment;

    LoginAccountListener(LoginFragment frag) {
        loginFragment = frag;
    }

    @Override
    public void onLoaded(ArrayList<HashMap<String, Object>> accounts) {
        loginFragment.accountItems = accounts;

        // The map is rebuilt on every load; if two entries share the same item_account_id, the
        // later one replaces the earlier.
        loginFragment.accountMap = new HashMap<String, HashMap<String, Object>>();
        if (loginFragment.accountItems.size() > 0) {
            loginFragment.resultCode = 0;    // 如果有缓存账号,默认选中最有最新登录的账号,在第1个账号
            for (int i = 0; i < loginFragment.accountItems.size(); ++i) {
                String accountId = loginFragment.accountItems.get(i).get("item_account_id").toString();
                loginFragment.accountMap.put(accountId, loginFragment.accountItems.get(i));
            }
            loginFragment.accountIndicator.setVisibility(View.VISIBLE);
        } else {
            loginFragment.resultCode = -1;    // 如果没有缓存账号, -1表示第1次登录
            // INVISIBLE keeps the indicator's layout space, unlike GONE.
            loginFragment.accountIndicator.setVisibility(View.INVISIBLE);
        }

        if (loginFragment.resultCode == -1) {
            loginFragment.accountIdInput.setText("");
            loginFragment.passwordInput.setText("");
        } else {
            String accountId = loginFragment.accountItems.get(loginFragment.resultCode).get("item_account_id").toString();
            loginFragment.accountIdInput.setText(accountId);
            // Only the masked placeholder is shown; the saved password itself is not written into
            // the password field here.
            loginFragment.passwordHelper.setDefaultText("********");
        }

        // AccountAdapter is an inner class, so it is created through the fragment instance.
        LoginFragment.AccountAdapter adapter = loginFragment.new AccountAdapter(loginFragment.getActivity(), loginFragment.accountItems, R.layout.listitem_accountlist);
        loginFragment.accountList.setAdapter(adapter);

        LoginFragment.firstAccountRemoveDone = false;
        LoginFragment.firstPasswordRemoveDone = false;
        loginFragment.accountIdInput.addTextChangedListener(new AccountTextWatcher(this));
        loginFragment.passwordInput.addTextChangedListener(new PasswordTextWatcher(this));

        // Puts the cursor after the prefilled account id, or at 0 when the field was cleared.
        loginFragment.accountIdInput.setSelection(loginFragment.accountIdInput.getText().toString().length());
    }

    @Override
    public void onEmpty() {
    }

    @Override
    public void onFinished() {
    }
}
