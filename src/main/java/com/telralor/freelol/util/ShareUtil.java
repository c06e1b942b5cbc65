/*
 * Opens the share board for a title, content, link and image, and maps platforms to display names
 * and numeric codes. The board hands the chosen platform to a ShareBoardCallback. That callback
 * performs the share and reports to the given listener or to toasts.
 */
package com.telralor.freelol.util;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareImageInfo;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareUtil {

    /**
     * Codes returned by getPlatformCode, each a distinct power of two; any other platform gives 0.
     */
    public static final int PLATFORM_QQ = 1;
    public static final int PLATFORM_QZONE = 2;
    public static final int PLATFORM_WEIXIN = 4;
    public static final int PLATFORM_WEIXIN_CIRCLE = 8;

    public static void share(final Activity activity, final String title, final String content,
                             final String targetUrl, final ShareImageInfo image,
                             final UMShareListener listener) {
        // The board offers exactly these four platforms, in this order.
        SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
        shareTo(activity, platforms, title, content, targetUrl, image, listener);
    }

    public static void shareTo(Activity activity, SHARE_MEDIA[] platforms, final String title,
                               final String content, final String targetUrl,
                               final ShareImageInfo image, UMShareListener listener) {
        ShareBoardlistener listenerToShareBoard
                = new ShareBoardCallback(listener, activity, title, content, targetUrl, image);
        // The board only offers the platforms; the share itself runs in ShareBoardCallback.onclick
        // once one is picked.
        new ShareAction(activity).setDisplayList(platforms).setShareboardclickCallback(listenerToShareBoard).open();
    }

    /**
     * Unlisted platforms, and null, give "".
     */
    public static String getPlatformName(SHARE_MEDIA platform) {
        String ret = "";
        if (SHARE_MEDIA.QQ == platform) {
            ret = "QQ";
        } else if (SHARE_MEDIA.QZONE == platform) {
            ret = "QQ空间";
        } else if (SHARE_MEDIA.WEIXIN == platform) {
            ret = "微信";
        } else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
            ret = "朋友圈";
        }
        return ret;
    }

    public static int getPlatformCode(SHARE_MEDIA platform) {
        int ret = 0;
        if (SHARE_MEDIA.QQ == platform) {
            ret = PLATFORM_QQ;
        } else if (SHARE_MEDIA.QZONE == platform) {
            ret = PLATFORM_QZONE;
        } else if (SHARE_MEDIA.WEIXIN == platform) {
            ret = PLATFORM_WEIXIN;
        } else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
            ret = PLATFORM_WEIXIN_CIRCLE;
        }
        return ret;
    }
}
