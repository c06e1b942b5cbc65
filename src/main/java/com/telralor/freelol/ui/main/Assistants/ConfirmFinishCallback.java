/*
 * Confirm dialog callback that, on confirmation, reports success to the current activity's caller,
 * closes that activity and opens the task tab screen. Cancelling does nothing.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.app.Activity;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.ui.common.ConfirmDialog;
import com.telralor.freelol.ui.main.Assistants.Task.LolTaskTabViewFragment;

final class ConfirmFinishCallback implements ConfirmDialog.ConfirmCallback {
    final Activity activity;

    ConfirmFinishCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // The result is set before finish() so that it goes back with the closing activity. The
        // task screen is then started from the same activity.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();

        // 进入任务
        CommonFragmentActivity.start(activity, LolTaskTabViewFragment.class.getName());
    }

    @Override
    public void onCancel() {
    }
}
