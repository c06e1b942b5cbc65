/*
 * Routes clicks on the contact-us screen by comparing the clicked view with three layouts held by
 * the fragment. The official layout opens the site, and the other two push a new customer-service
 * or feedback fragment.
 */
package com.telralor.freelol.ui.user;

import android.view.View;

import com.telralor.freelol.util.FragmentNavigator;

class ContactUsClickListener implements View.OnClickListener {
    final ContactUsFgt fragment;

    ContactUsClickListener(ContactUsFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The comparison is by identity, so only these exact view instances match and any other
        // view is ignored.
        if (v == this.fragment.officialLayout) {
            this.fragment.openOfficialSite();
        } else {
            if (v == this.fragment.customerServiceLayout) {
                CustomerServiceFgt fgt = new CustomerServiceFgt();
                FragmentNavigator.goToFragment(this.fragment, fgt, 0, false);
            } else if (v == this.fragment.feedbackLayout) {
                FeedbackFgt fgt = new FeedbackFgt();
                FragmentNavigator.goToFragment(this.fragment, fgt, 0, false);
            }
        }

    }
}
