/*
 * Opens the withdrawal protocol page, whose address is built from ApiClient.staticBase and the
 * app_html withdraw.html path, through AppUtils.openUrl with both the activity and this fragment.
 */
package com.telralor.freelol.ui.user.balance;

import android.view.View;

import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.util.AppUtils;

class WithdrawMoneyProtocolClickListener implements View.OnClickListener {
    final WithdrawMoneyFgt fragment;

    WithdrawMoneyProtocolClickListener(WithdrawMoneyFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String url = String.format("%s/app_html/withdraw.html", ApiClient.staticBase);

        AppUtils.openUrl(fragment.getActivity(), fragment, url);
    }
}
