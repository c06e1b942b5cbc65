/*
 * Reads the recharge amount as a whole number and starts a recharge only for 10 or more. Empty,
 * non-numeric or smaller input shows an error toast instead.
 */
package com.telralor.freelol.ui.user.balance;

import android.view.View;
import android.widget.EditText;

import com.telralor.game.chongnengbase.ToastUtil;

class RechargeClickListener implements View.OnClickListener {
    final RechargeMonenyFgt fragment;
    final EditText amountEdit;

    RechargeClickListener(RechargeMonenyFgt fragment, EditText amountEdit) {
        this.fragment = fragment;
        this.amountEdit = amountEdit;
    }

    @Override
    public void onClick(View view) {
        String amountTxt = amountEdit.getText().toString();
        if (amountTxt.length() > 0) {
            int value1;
            try {
                // Text such as 12.5, or a number too large for an int, falls back to 0 and then
                // fails the minimum check.
                value1 = Integer.valueOf(amountTxt);
            } catch (NumberFormatException e) {
                value1 = 0;
            }
            if (value1 >= 10) {// 最低充值10元
                // Writes back the parsed value, so input such as 012 shows as 12 before the
                // recharge starts.
                amountEdit.setText(String.valueOf(value1));
                fragment.startRecharge((float) value1);
                return;
            }
        }

        ToastUtil.showToast(fragment.getActivity(), "请输入正确的充值金额！");
    }
}
