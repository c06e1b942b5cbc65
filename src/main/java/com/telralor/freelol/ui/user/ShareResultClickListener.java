/*
 * Click handler that calls shareResult on the ClaimPrizeFragment it was built with, for every
 * click.
 */
package com.telralor.freelol.ui.user;

import android.view.View;

/**
 * Any click on the bound view triggers sharing the prize result.
 */
class ShareResultClickListener implements View.OnClickListener {
    final ClaimPrizeFragment fragment;
    
    ShareResultClickListener(final ClaimPrizeFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        this.fragment.shareResult();
    }
}
