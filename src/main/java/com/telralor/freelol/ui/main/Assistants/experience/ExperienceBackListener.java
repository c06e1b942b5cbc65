/*
 * Confirm callback for a dialog: confirming calls cancelExperience on the given fragment, and
 * cancelling does nothing.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import com.telralor.freelol.ui.common.ConfirmDialog;

class ExperienceBackListener implements ConfirmDialog.ConfirmCallback {
    final MyExperienceFgt fragment;

    ExperienceBackListener(MyExperienceFgt fgt) {
        this.fragment = fgt;
    }

    @Override
    public void onConfirm() {
        fragment.cancelExperience();
    }

    @Override
    public void onCancel() {
    }
}
