/*
 * Share handler for a user who already has an entry. It reads the signed-in player's info, builds
 * a link to the like page keyed by the player's uuid and opens the share sheet with it. With no
 * player info it shows a toast instead.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import android.view.View;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.user.PlayerInfo;
import com.telralor.freelol.util.ShareUtil;
import com.telralor.game.chongnengbase.ToastUtil;

final class ZanClickListener implements View.OnClickListener {
    final MyExperienceFgt fragment;

    ZanClickListener(MyExperienceFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        PlayerInfo playerInfo = GameApp.getDeviceManager(null).getPlayerInfo();
        if (playerInfo == null) {
            ToastUtil.showToast(fragment.getActivity(), "");
        } else {
            String uuid = ApiClient.apiHttpsBase + "/mall/index.php/freelol/getViewExperienceZan?uuid=" + playerInfo.getUuid();
            ShareUtil.share(fragment.getActivity(), "", "", uuid, null, null);
        }
    }
}
