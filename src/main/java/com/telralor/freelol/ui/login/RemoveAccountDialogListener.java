/*
 * Handles the delete-account dialog; on confirm it deletes the stored account, drops its row from
 * the adapter's list and adjusts the static resultCode so it still points at the selected account.
 */
package com.telralor.freelol.ui.login;

import android.view.View;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.ui.common.dialog.DialogActivity;

/**
 * Confirms removal of a saved account and keeps the selected index in step.
 */
class RemoveAccountDialogListener implements DialogActivity.DialogActionListener { final LoginFragment.AccountAdapter.ItemDeleteListener holder;

    RemoveAccountDialogListener(LoginFragment.AccountAdapter.ItemDeleteListener h) { this.holder = h; }

    @Override public void onConfirm(DialogActivity activity) {
        // The id is read before the row is removed; swapping these steps would delete the wrong
        // account.
        GameApp.getSettingsManager(holder.adapter.fragment.getActivity()).deleteAccount(
            holder.adapter.items.get(holder.position).get("item_account_id").toString(),
            new AccountListCallback(this));
        holder.adapter.items.remove(holder.position);
        // Deleting the selected row falls back to the first remaining account, or clears both
        // fields and sets -1 when none remain.
        if (holder.position == LoginFragment.resultCode) {
            if (holder.adapter.items.size() > 0) {
                holder.adapter.fragment.accountIdInput.setText(
                    (String) holder.adapter.items.get(0).get("item_account_id"));
                LoginFragment.resultCode = 0;
            } else {
                holder.adapter.fragment.accountIdInput.setText("");
                holder.adapter.fragment.passwordInput.setText("");
                LoginFragment.resultCode = -1;
                holder.adapter.fragment.accountIndicator.setVisibility(View.INVISIBLE);
            }
        } else if (holder.position < LoginFragment.resultCode) {
            LoginFragment.resultCode--;
        }
        activity.finish();
    }

    @Override public void onCancel(DialogActivity activity) { activity.finish(); }
}
