/*
 * Reacts when the publish-success screen returns with request code 4097. A cancelled result (0,
 * Activity.RESULT_CANCELED) steps back once through onBackPressed, and any other result finishes
 * the whole activity. Results with other request codes are ignored.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.content.Intent;

import com.telralor.freelol.roots.FragmentRoot;

class LevelUpSubmitResultHandler implements FragmentRoot.ResultListener {
    final LevelUpSubmitListener listener;

    LevelUpSubmitResultHandler(LevelUpSubmitListener source) {
        this.listener = source;
    }

    @Override
    public boolean onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4097) {
            if (resultCode == 0) {
                listener.fragment.getActivity().onBackPressed();
            } else {
                listener.fragment.getActivity().finish();
            }
        }
        return false;
    }
}
