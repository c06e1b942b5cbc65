/*
 * Handles results with request code 4097 that return to the publish-success fragment. The first
 * such result unregisters this handler, and only an OK result (-1) goes on to open
 * AssistantsProductsFrag. Other request codes are ignored.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.content.Intent;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.roots.FragmentRoot;

class PublishSuccessResultHandler implements FragmentRoot.ResultListener {
    final LolPublishSuccessFrag fragment;

    PublishSuccessResultHandler(LolPublishSuccessFrag source) {
        this.fragment = source;
    }

    @Override
    public boolean onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4097) {
            fragment.setResultListener(null);
            if (resultCode == -1) {
                CommonFragmentActivity.start(fragment.getActivity(), AssistantsProductsFrag.class.getName());
            }
        }
        return false;
    }
}
