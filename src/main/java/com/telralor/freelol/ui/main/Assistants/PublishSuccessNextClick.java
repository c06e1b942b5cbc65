/*
 * Next button on the publish-success screen. In assistant-me mode it opens
 * OtherNeedLevelUpProductsFrag; in any other mode the fragment chooses between the product list
 * and server selection. Both paths then return OK and finish.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.view.View;

import com.telralor.freelol.CommonFragmentActivity;

class PublishSuccessNextClick implements View.OnClickListener {
    final LolPublishSuccessFrag fragment;

    PublishSuccessNextClick(LolPublishSuccessFrag source) {
        this.fragment = source;
    }

    @Override
    public void onClick(View view) {
        if (fragment.mode == LolPublishSuccessFrag.MODE_ASSISTANT_ME) {
            CommonFragmentActivity.start(fragment.getActivity(), OtherNeedLevelUpProductsFrag.class.getName());
        } else {
            fragment.openProductsOrSelectServer();
        }
        // Returning OK (-1) means LevelUpSubmitResultHandler finishes its activity instead of
        // stepping back.
        fragment.getActivity().setResult(-1);
        fragment.getActivity().finish();
    }
}
