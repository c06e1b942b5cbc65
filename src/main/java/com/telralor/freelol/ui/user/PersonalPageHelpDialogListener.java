/*
 * Shows a notice over the personal page root view with an empty title and a message saying
 * certification is needed before helping other players.
 */
package com.telralor.freelol.ui.user;

import android.view.View;

import com.telralor.freelol.ui.common.NoticeDialog;

class PersonalPageHelpDialogListener implements View.OnClickListener {
    final PersonalPageFragment fragment;

    PersonalPageHelpDialogListener(PersonalPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NoticeDialog.showNotice(this.fragment.getActivity(), this.fragment.rootView, "", "认证后才可以帮助玩家上分");
    }
}
