/*
 * Forwards activity results to the pay fragment: PayGoodsActivity calls handleActivityResult, and
 * only a visible fragment that receives REQUEST_PAY_CODE consumes the result and returns true; in
 * every other case it returns false so other handlers can try.
 */
package com.telralor.freelol.ui.pay;

import android.content.Intent;

class ActivityResultBridge implements PayGoodsActivity.PayResultHandler {
    final PayGoodsFragment fragment;

    ActivityResultBridge(PayGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragment.isHidden() == false) {
            if (requestCode == PayGoodsFragment.REQUEST_PAY_CODE) {
                fragment.onActivityResult(requestCode, resultCode, data);
                return true;
            }
        }

        return false;
    }
}
