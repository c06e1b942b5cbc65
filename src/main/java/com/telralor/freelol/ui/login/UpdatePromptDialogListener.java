/*
 * Confirm closes the dialog and opens the update URL through a chooser, as UpdateDialogListener
 * does; cancel only closes it, after first storing the offered version when the checkbox image is
 * visible.
 */
package com.telralor.freelol.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.ui.common.dialog.DialogActivity;

/**
 * Optional update dialog: confirm opens the download link, cancel may
 * remember the version as "don't prompt again" when the checkbox is shown.
 */
class UpdatePromptDialogListener implements DialogActivity.DialogActionListener { final LoginFragment fragment; final ImageView imageView;

    UpdatePromptDialogListener(LoginFragment f, ImageView checkboxView) {
        this.fragment = f; this.imageView = checkboxView;
    }

    @Override public void onConfirm(DialogActivity activity) {
        activity.finish();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(GameApp.getPayManager(fragment.getActivity()).getUpdateInfo().updateUrl));
        Intent chooser = Intent.createChooser(intent, null);
        fragment.startActivity(chooser);
    }

    @Override public void onCancel(DialogActivity activity) {
        // The checkbox image's visibility stands for its checked state; only when it is VISIBLE is
        // the version saved as not to be prompted again.
        if (imageView.getVisibility() == View.VISIBLE) {
            // The numeric versionCode is stored, while the log line below prints the version field
            // instead.
            GameApp.getPayManager(fragment.getActivity()).savePromptVersion(GameApp.getPayManager(fragment.getActivity()).getUpdateInfo().versionCode);
            LoginFragment.log.debug("=====> LoginFragment Check Update Set don't prompt ver:" + GameApp.getPayManager(fragment.getActivity()).getUpdateInfo().version);
        }
        activity.finish();
    }
}
