/*
 * Progress listener whose code matches the edit callback. It listens only while the fragment is
 * active, fills the form when the operation starts and shows the success flag and message when it
 * ends.
 */
package com.telralor.freelol.ui.user;

import com.telralor.freelol.network.ProgressListener;

class PersonalBasicsInfoSaveCallback implements ProgressListener {
    final PersonalBasicsInfoEditFgt fragment;

    PersonalBasicsInfoSaveCallback(PersonalBasicsInfoEditFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isListening() {
        return this.fragment.isActive();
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
