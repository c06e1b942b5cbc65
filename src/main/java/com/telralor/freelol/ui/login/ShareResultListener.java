/*
 * Decides after a share whether to claim the registration prize. A completed share always claims,
 * while an error or cancellation claims only for QQ and Qzone and leaves other platforms
 * unclaimed.
 */
package com.telralor.freelol.ui.login;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareResultListener implements UMShareListener {
    final RegisterSuccessFragment fragment;

    ShareResultListener(RegisterSuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        fragment.claimPrize();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        if (SHARE_MEDIA.QQ == platform || SHARE_MEDIA.QZONE == platform) {
            fragment.claimPrize();
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        if (SHARE_MEDIA.QQ == platform || SHARE_MEDIA.QZONE == platform) {
            fragment.claimPrize();
        }
    }
}
