/*
 * Turns on the help-other-players section when the user-info check succeeds. A failed check leaves
 * the section as it is rather than hiding it.
 */
package com.telralor.freelol.ui.user;

import com.telralor.freelol.ui.main.UserInfoChecker;

class PersonalPageLoginStateListener implements UserInfoChecker.ResultCallback {
    final PersonalPageFragment fragment;

    PersonalPageLoginStateListener(PersonalPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            this.fragment.toggleHelpOtherInfo(true);
        }

    }
}
