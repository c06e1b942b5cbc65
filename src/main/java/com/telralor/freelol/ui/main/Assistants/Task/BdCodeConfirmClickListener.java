package com.telralor.freelol.ui.main.Assistants.Task;

import android.view.View;

import com.telralor.freelol.util.ShareUtil;

/**
 * The promotion-code task's OK button: shares the task's link so friends register with the code;
 * nothing happens until the code has loaded.
 */
class BdCodeConfirmClickListener implements View.OnClickListener {
    final LolTaskBDCodeFragment fragment;

    BdCodeConfirmClickListener(LolTaskBDCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Before the code info has answered there is no code to append to the share text, so the
        // tap is ignored.
        if (fragment.code == null) {
            return;
        }
        // The code is appended straight onto the share text, with no separator.
        ShareUtil.share(fragment.getActivity(), fragment.taskInfo.shareTitle, fragment.taskInfo.shareText + fragment.code,
                fragment.taskInfo.shareUrl, null, null);
    }
}
