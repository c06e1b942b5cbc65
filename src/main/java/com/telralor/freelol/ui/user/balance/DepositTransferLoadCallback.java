/*
 * Finishes a deposit/balance transfer request while the transfer view is alive. On a reply that
 * parses into wallet data, it stores the new wallet, clears the amount field and refreshes the
 * shown amounts, then shows a success or failure toast.
 */
package com.telralor.freelol.ui.user.balance;

import android.widget.Button;
import android.widget.EditText;

import com.telralor.freelol.R;
import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.data.wallet.WalletInfo;
import com.telralor.game.chongnengbase.ToastUtil;

class DepositTransferLoadCallback implements ResultListener {
    final DepositBalanceTransferFgt fragment;
    final Button button;

    DepositTransferLoadCallback(DepositBalanceTransferFgt fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public boolean isListening() {
        return fragment.isViewAlive();
    }

    @Override
    public void onResult(Object result, String data, boolean succeeded) {
        // Re-enabled first, so the button comes back after every reply, whether it succeeds or
        // fails.
        button.setEnabled(true);

        boolean success = false;
        if (succeeded) {
            // A reply flagged as succeeded still counts as a failure when parseInto yields null,
            // and the old wallet data is then kept.
            WalletInfo walletInfo = WalletInfo.parseInto(null, data);
            if (walletInfo != null) {
                fragment.balanceDataManager = walletInfo;
                EditText amountEdit = (EditText) fragment.rootView.findViewById(R.id.transfer_amount);
                amountEdit.setText("");
                fragment.refreshMoneyLabels();
                success = true;
            }
        }

        String msg;
        if (success) {
            msg = "操作成功";
        } else {
            msg = "操作失败";
        }

        ToastUtil.showToast(fragment.getActivity(), msg);
    }
}
