/*
 * Checks the transfer amount before submitting. Mode 1 is checked against the available deposit
 * and mode 0 against the balance. Any other mode, or an amount outside 1 up to the limit, shows an
 * input-error toast.
 */
package com.telralor.freelol.ui.user.balance;

import android.view.View;
import android.widget.EditText;

import com.telralor.freelol.util.NumberUtil;
import com.telralor.game.chongnengbase.ToastUtil;

class DepositTransferSubmitClickListener implements View.OnClickListener {
    final DepositBalanceTransferFgt fragment;
    final EditText amountEdit;

    DepositTransferSubmitClickListener(DepositBalanceTransferFgt fragment, EditText amountEdit) {
        this.fragment = fragment;
        this.amountEdit = amountEdit;
    }

    @Override
    public void onClick(View view) {
        int mode = fragment.getSelectedMode();
        int amount = NumberUtil.parseInt(amountEdit.getText().toString());
        boolean valid = false;
        if (mode == 1) {
            // The float limit is cut to an int first, so with 12.7 available the largest accepted
            // amount is 12.
            if (amount >= 1 && amount <= (int)fragment.getAvailableDeposit()) {
                valid = true;
            }
        } else if (mode == 0){
            if (amount >= 1 && amount <= (int)fragment.getBalance()) {
                valid = true;
            }
        }

        if (valid) {
            fragment.submitTransfer(mode, amount);
            return;
        }

        ToastUtil.showToast(fragment.getActivity(), "请输入正确的金额！");
    }
}
