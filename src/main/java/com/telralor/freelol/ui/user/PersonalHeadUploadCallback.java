/*
 * Reports the avatar upload result. Code 1 is the success path; every other code only shows a
 * failure toast.
 */
package com.telralor.freelol.ui.user;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.net.ApiClient;
import com.telralor.game.chongnengbase.ToastUtil;

class PersonalHeadUploadCallback implements ApiClient.ResultCallback {
    final PersonalHeadSetFgt fragment;
    final String headImage;

    PersonalHeadUploadCallback(PersonalHeadSetFgt fragment, String headImage) {
        this.fragment = fragment;
        this.headImage = headImage;
    }

    @Override
    public void onError(int code, String message) {
        if (code != 1) {
            ToastUtil.showToast(this.fragment.getActivity(), "更新头像失败了!");
        } else {
            ToastUtil.showToast(this.fragment.getActivity(), "更新头像成功!");
            // Only on success does the cached player info take the avatar held since construction,
            // before the screen is left.
            GameApp.getDeviceManager(this.fragment.getActivity()).getPlayerInfo().avatarDefault = this.headImage;
            this.fragment.getActivity().onBackPressed();
        }
    }
}
