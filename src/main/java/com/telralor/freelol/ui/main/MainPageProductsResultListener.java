/*
 * On a result with request code 4097, it unregisters from the owner and, only when the result is
 * RESULT_OK, starts AssistantsProductsFrag in a CommonFragmentActivity. Other request codes leave
 * it registered for a later result, and every call returns false.
 */
package com.telralor.freelol.ui.main;

import android.app.Activity;
import android.content.Intent;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.Assistants.AssistantsProductsFrag;

/**
 * Show assistant products.
 */

class MainPageProductsResultListener implements FragmentRoot.ResultListener {

    final MainPageView view;

    MainPageProductsResultListener(MainPageView view) {
        this.view = view;
    }

    @Override
    public boolean onResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 4097) {
            this.view.owner.setResultListener(null);

            if (resultCode == Activity.RESULT_OK) {
                CommonFragmentActivity.start(this.view.owner.getActivity(), AssistantsProductsFrag.class.getName() );
            }
        }

        return false;
    }
}
