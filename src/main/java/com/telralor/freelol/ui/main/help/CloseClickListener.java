/*
 * Closes the activity hosting a SelectUserForHelpFrag when clicked, and reports RESULT_CANCELED to
 * that activity's caller.
 */
package com.telralor.freelol.ui.main.help;

import android.app.Activity;
import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final SelectUserForHelpFrag owner;

    CloseClickListener(SelectUserForHelpFrag owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The result is set before finish() so the caller receives the cancel code.
        this.owner.getActivity().setResult(Activity.RESULT_CANCELED);
        this.owner.getActivity().finish();
    }
}
