package com.telralor.freelol.ui.main.Assistants;

import android.content.Intent;
import android.view.View;


class PublishSuccessOrderClick implements View.OnClickListener {
    final LolPublishSuccessFrag fragment;

    PublishSuccessOrderClick(LolPublishSuccessFrag source) {
        this.fragment = source;
    }

    @Override
    public void onClick(View view) {
        if (fragment.mode == LolPublishSuccessFrag.MODE_ASSISTANT_ME) {
            // The order lists (issue 12's screens) are named by class name.
            Intent intent = new Intent().setClassName(fragment.getActivity(), "com.telralor.freelol.ui.main.Assistants.order.LolPlayerOrderActivity");
            intent.putExtra("pagetype", 0);
            fragment.startActivity(intent);
        } else {
            Intent intent2 = new Intent().setClassName(fragment.getActivity(), "com.telralor.freelol.ui.main.Assistants.order.LolSellerOrderActivity");
            intent2.putExtra("pagetype", 1);
            fragment.startActivity(intent2);
        }
        fragment.getActivity().finish();
    }
}
