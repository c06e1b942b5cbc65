/*
 * Result listener for AssistantsProductsFrag. When a returning screen reports the context and
 * result code checked below, it opens PublishHelpOtherFrag for a result under request code 4098.
 * Any other pair is ignored, and the method always returns false.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.content.Intent;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.roots.FragmentRoot;

class ProductsPublishResultListener implements FragmentRoot.ResultListener {
    final AssistantsProductsFrag fragment;

    ProductsPublishResultListener(AssistantsProductsFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onResult(int context, int resultCode, Intent resultData) {
        if (context == 257 && resultCode == 1) {
            CommonFragmentActivity.startFragmentForResult(
                    fragment.getActivity(),
                    fragment,
                    4098,
                    PublishHelpOtherFrag.class.getName(), null);
        }
        return false;
    }
}
