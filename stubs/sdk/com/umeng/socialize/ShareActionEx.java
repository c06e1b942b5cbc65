// Stand-in for the Umeng share SDK's direct share (com.umeng.socialize.ShareActionEx): no share platform is
// reachable here, so every share answers cancelled.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareActionEx {
    private final Activity activity;

    public ShareActionEx(Activity activity) {
        this.activity = activity;
    }

    public void share(SHARE_MEDIA platform, String title, String text, String targetUrl, ShareImageInfo image,
                      UMShareListener listener) {
        if (listener != null) {
            listener.onCancel(platform);
        }
    }
}
