/*
 * Opens the service agreement page when the agreement text is clicked. The clicked view is cast to
 * TextView, so this listener must only be attached to a TextView.
 */
package com.telralor.freelol.ui.login;

import android.view.View;
import android.widget.TextView;

class ProtocolClickListener implements View.OnClickListener {
    final RegisterFragment fragment;

    ProtocolClickListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        TextView textView = (TextView) v;
        RegisterFragment.callOpenServiceAgreement(fragment, textView);
    }
}
