/*
 * Click listener that asks the detail fragment to send a negative agree reply.
 * DetailExpandClickListener is its counterpart and sends a positive one.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

class DetailCollapseClickListener implements View.OnClickListener {
    final AssistantMeDetailFragment fragment;

    DetailCollapseClickListener(AssistantMeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.sendAgreeReply(false);
    }
}
