/*
 * Click listener that asks the detail fragment to send a positive agree reply.
 * DetailCollapseClickListener is its counterpart and sends a negative one.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

class DetailExpandClickListener implements View.OnClickListener {
    final AssistantMeDetailFragment fragment;

    DetailExpandClickListener(AssistantMeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.sendAgreeReply(true);
    }
}
