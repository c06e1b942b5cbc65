/*
 * Receives the region and server list loaded for MyExperienceFgt. On success it binds the
 * fragment's region and server auto-complete inputs to the data, and on failure it shows a toast.
 * Either way it then calls onEmptyAction.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import com.telralor.freelol.R;
import com.telralor.freelol.serverlist.ServerListListener;
import com.telralor.game.chongnengbase.ToastUtil;

final class SetupCallback implements ServerListListener {
    final MyExperienceFgt fragment;

    SetupCallback(MyExperienceFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        return fragment.isViewAlive();
    }
    @Override
    public void onLoaded(Object eObj, boolean isSuccess) {
        if (isSuccess) {
            fragment.sellerHelper.bindViews(fragment.rootView, R.id.role_game_region, R.id.role_game_server);

        } else {
            ToastUtil.showToast(fragment.getActivity(), "");
        }
        fragment.onEmptyAction();
    }
}
