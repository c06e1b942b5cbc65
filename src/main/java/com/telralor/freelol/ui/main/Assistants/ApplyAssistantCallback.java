/*
 * Confirm-dialog callback for ApplyAssistantMeFgt. On confirm it sets the hosting activity's
 * result to OK (-1 is Activity.RESULT_OK), finishes that activity and opens LolTaskTabViewFragment
 * through CommonFragmentActivity. Cancelling does nothing.
 */
package com.telralor.freelol.ui.main.Assistants;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.ui.common.ConfirmDialog;
import com.telralor.freelol.ui.main.Assistants.Task.LolTaskTabViewFragment;

class ApplyAssistantCallback implements ConfirmDialog.ConfirmCallback {
    final ApplyAssistantMeFgt fragment;

    ApplyAssistantCallback(ApplyAssistantMeFgt source) {
        this.fragment = source;
    }

    @Override
    public void onConfirm() {
        fragment.getActivity().setResult(-1);
        fragment.getActivity().finish();
        CommonFragmentActivity.start(fragment.getActivity(), LolTaskTabViewFragment.class.getName());
    }

    @Override
    public void onCancel() {
    }
}
