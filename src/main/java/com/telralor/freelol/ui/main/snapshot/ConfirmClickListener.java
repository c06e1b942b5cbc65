/*
 * Handles a confirm tap by reporting RESULT_OK to the activity that hosts the fragment and then
 * finishing that activity.
 */
package com.telralor.freelol.ui.main.snapshot;

import android.app.Activity;
import android.view.View;

/**
 * 点击后返回成功结果并关闭页面
 */
class ConfirmClickListener implements View.OnClickListener {
    final SnapshotFragment fragment;

    ConfirmClickListener(SnapshotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The result is set before finish() so that it is delivered when the activity closes.
        fragment.getActivity().setResult(Activity.RESULT_OK);
        fragment.getActivity().finish();
    }
}
