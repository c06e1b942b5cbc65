/*
 * Order button on the publish-success screen. Assistant-me mode opens LolPlayerOrderActivity with
 * pagetype 0, and any other mode opens LolSellerOrderActivity with pagetype 1. The success
 * screen's activity is then finished.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.content.Intent;
import android.view.View;

import com.telralor.freelol.ui.main.Assistants.order.LolPlayerOrderActivity;
import com.telralor.freelol.ui.main.Assistants.order.LolSellerOrderActivity;

class PublishSuccessOrderClick implements View.OnClickListener {
    final LolPublishSuccessFrag fragment;

    PublishSuccessOrderClick(LolPublishSuccessFrag source) {
        this.fragment = source;
    }

    @Override
    public void onClick(View view) {
        if (fragment.mode == LolPublishSuccessFrag.MODE_ASSISTANT_ME) {
            Intent intent = new Intent(fragment.getActivity(), LolPlayerOrderActivity.class);
            intent.putExtra("pagetype", 0);
            fragment.startActivity(intent);
        } else {
            Intent intent2 = new Intent(fragment.getActivity(), LolSellerOrderActivity.class);
            intent2.putExtra("pagetype", 1);
            fragment.startActivity(intent2);
        }
        // No result is set here, so the caller gets the default RESULT_CANCELED (0), and
        // LevelUpSubmitResultHandler then calls onBackPressed rather than finish.
        fragment.getActivity().finish();
    }
}
