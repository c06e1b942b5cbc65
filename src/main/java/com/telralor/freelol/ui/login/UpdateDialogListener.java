/*
 * Each button first closes the dialog activity; confirm then opens the update URL, while cancel
 * restarts at LaunchActivity and ends the hosting activity.
 */
package com.telralor.freelol.ui.login;

import android.content.Intent;
import android.net.Uri;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.ui.common.dialog.DialogActivity;
import com.telralor.freelol.ui.welcome.LaunchActivity;

/**
 * Update dialog: confirm opens the download link, cancel goes back to the launch screen.
 */
class UpdateDialogListener implements DialogActivity.DialogActionListener { final LoginFragment fragment;

    UpdateDialogListener(LoginFragment f) { this.fragment = f; }

    @Override public void onConfirm(DialogActivity activity) {
        activity.finish();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(GameApp.getPayManager(fragment.getActivity()).getUpdateInfo().updateUrl));
        // Wrapping the view intent in a chooser lets the user pick which app opens the link.
        Intent chooser = Intent.createChooser(intent, null);
        fragment.startActivity(chooser);
    }

    @Override public void onCancel(DialogActivity activity) {
        activity.finish();
        Intent intent = new Intent(fragment.getActivity(), LaunchActivity.class);
        // 67108864 is FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing LaunchActivity are
        // removed.
        intent.setFlags(67108864);
        fragment.startActivity(intent);
        fragment.getActivity().finish();
    }
}
