/*
 * Click handler that submits the feedback form through the fragment's submitFeedback, whatever
 * view was clicked.
 */
package com.telralor.freelol.ui.user;

import android.view.View;

class FeedbackBackClickListener implements View.OnClickListener {
    final FeedbackFgt fragment;

    FeedbackBackClickListener(FeedbackFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.submitFeedback();
    }
}
