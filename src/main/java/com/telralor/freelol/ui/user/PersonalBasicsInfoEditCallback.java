/*
 * Progress listener for the basic-info edit screen. It reports itself as listening only while the
 * fragment is active, fills the form with the start flag in onStart, and shows the result in
 * onFinish.
 */
package com.telralor.freelol.ui.user;

import com.telralor.freelol.network.ProgressListener;

class PersonalBasicsInfoEditCallback implements ProgressListener {
    final PersonalBasicsInfoEditFgt fragment;

    PersonalBasicsInfoEditCallback(PersonalBasicsInfoEditFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isListening() {
        return fragment.isActive();
    }

    @Override
    public void onStart(boolean success) {
        this.fragment.fillForm(success);
    }

    @Override
    public void onFinish(boolean success, String message) {
        this.fragment.showResult(success, message);
    }
}
