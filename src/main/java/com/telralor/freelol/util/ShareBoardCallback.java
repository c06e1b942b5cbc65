/*
 * Carries one share request (title, content, link, image) from ShareUtil.shareTo to the share
 * board. When the user picks a platform, it sends the request there with ShareActionEx. Without a
 * caller's listener it falls back to ShareResultListener, which reports the outcome as toasts on
 * this object's activity.
 */
package com.telralor.freelol.util;

import android.app.Activity;

import com.umeng.socialize.ShareActionEx;
import com.umeng.socialize.ShareImageInfo;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.h.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

final class ShareBoardCallback implements ShareBoardlistener {
    final UMShareListener listener;
    final Activity activity;
    final String title;
    final String content;
    final String targetUrl;
    final ShareImageInfo image;

    ShareBoardCallback(UMShareListener l, Activity activity,
                       String title, String content, String targetUrl, ShareImageInfo image) {
        this.listener = l;
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
        this.image = image;
    }

    @Override
    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
        UMShareListener l = (listener != null ? listener : new ShareResultListener(this));
        new ShareActionEx(activity).share(share_media, title, content, targetUrl, image, l);
    }
}
