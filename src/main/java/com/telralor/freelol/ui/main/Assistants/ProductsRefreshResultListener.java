/*
 * Result listener that rebuilds the products fragment's list through initListView when the
 * returned context and result code match the checked values. It returns false in every case.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.content.Intent;

import com.telralor.freelol.roots.FragmentRoot;

class ProductsRefreshResultListener implements FragmentRoot.ResultListener {
    final AssistantsProductsFrag fragment;

    ProductsRefreshResultListener(AssistantsProductsFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onResult(int context, int resultCode, Intent resultData) {
        if (context == 257 && resultCode == 1) {
            fragment.initListView();
        }
        return false;
    }
}
