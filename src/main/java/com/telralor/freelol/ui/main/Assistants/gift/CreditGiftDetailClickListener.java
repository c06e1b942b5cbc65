/*
 * Opens the detail URL of the gift held by a CreditGiftDetailFrag through AppUtils.openUrl,
 * passing the fragment's activity and the fragment itself.
 */
package com.telralor.freelol.ui.main.Assistants.gift;

import android.view.View;

import com.telralor.freelol.util.AppUtils;

class CreditGiftDetailClickListener implements View.OnClickListener {
    final CreditGiftDetailFrag fragment;

    CreditGiftDetailClickListener(CreditGiftDetailFrag frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View view) {
        AppUtils.openUrl(fragment.getActivity(), fragment, fragment.gift.detailUrl);
    }
}
