/*
 * Receives the customer-service response and, only while the fragment's view is alive, parses the
 * contacts before binding the list.
 */
package com.telralor.freelol.ui.user;

import com.telralor.freelol.net.ApiClient;

class CustomerServiceCallback implements ApiClient.StringCallback {
    final CustomerServiceFgt fragment;

    CustomerServiceCallback(CustomerServiceFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String data) {
        if (this.fragment.isViewAlive()) {
            this.fragment.parseContacts(data);
            this.fragment.bindList();
        }
    }

    @Override
    public void onError(int code, String message) {
        // The liveness result is discarded, so an error changes nothing on screen.
        this.fragment.isViewAlive();
    }
}
