/*
 * Progress listener for PersonalInfoManageFgt: when a request starts it re-runs the fragment's
 * initSettings, the finish result is ignored, and it reports listening only while the fragment's
 * view is alive.
 */
package com.telralor.freelol.ui.user;

import com.telralor.freelol.network.ProgressListener;

class PersonalInfoManageCallback implements ProgressListener {
    final PersonalInfoManageFgt fragment;
    
    PersonalInfoManageCallback(final PersonalInfoManageFgt fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onStart(boolean hasPrevResponse) {
        this.fragment.initSettings();
    }

    @Override
    public void onFinish(boolean bResult, String strResult) {
    }
    
    @Override
    public boolean isListening() {
        return this.fragment.isViewAlive();
    }
}
