/*
 * Server-list listener for ExperienceAssistantFgt that stays active only while the fragment's view
 * is alive. When loading finishes, it binds the region and server inputs on success or shows a
 * toast on failure, then calls onSubmitDone.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import com.telralor.freelol.R;
import com.telralor.freelol.serverlist.ServerListListener;
import com.telralor.game.chongnengbase.ToastUtil;

final class ExperienceCheckCallback implements ServerListListener {
    final ExperienceAssistantFgt fragment;

    ExperienceCheckCallback(ExperienceAssistantFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isActive() {
        return fragment.isViewAlive();
    }

    @Override
    public void onLoaded(Object eObj, boolean isSuccess) {
        // Everything is gated on hideLoading's return value, so a false result skips both the
        // binding and onSubmitDone.
        if(fragment.hideLoading()) {
            if (isSuccess) {
                fragment.sellerService.bindViews(fragment.rootView, R.id.role_game_region, R.id.role_game_server);
            } else {
                ToastUtil.showToast(fragment.getActivity(), "");
            }
            fragment.onSubmitDone();
        }
    }
}
