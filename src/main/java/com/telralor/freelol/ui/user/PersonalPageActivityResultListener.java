/*
 * Replays a click on the view stored at construction when an activity result arrives with request
 * code 257 and result code 1.
 */
package com.telralor.freelol.ui.user;

import android.content.Intent;
import android.view.View;

import com.telralor.freelol.roots.FragmentRoot;

class PersonalPageActivityResultListener implements FragmentRoot.ResultListener {
    final PersonalPageFragment fragment;
    final View view;

    PersonalPageActivityResultListener(PersonalPageFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public boolean onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 257 && resultCode == 1) {
            this.fragment.dispatchClick(this.view);
        }

        // Returns false whether or not the click was replayed.
        return false;
    }
}
