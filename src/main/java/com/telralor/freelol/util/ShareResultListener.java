/*
 * Default share listener: shows a success, failure or cancellation toast on its
 * ShareBoardCallback's activity, whatever the platform.
 */
package com.telralor.freelol.util;

import com.telralor.game.chongnengbase.ToastUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareResultListener implements UMShareListener {
    final ShareBoardCallback parent;

    ShareResultListener(ShareBoardCallback v) {
        parent = v;
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        ToastUtil.showToast(parent.activity, "分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        ToastUtil.showToast(parent.activity, "分享失败！");
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        ToastUtil.showToast(parent.activity, "分享取消！");
    }
}
