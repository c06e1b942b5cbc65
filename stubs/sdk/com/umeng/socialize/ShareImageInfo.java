// Stand-in for the Umeng share SDK's share image (com.umeng.socialize.ShareImageInfo): keeps the drawable id
// the app passes.
package com.umeng.socialize;

public class ShareImageInfo {
    private final int resId;

    private ShareImageInfo(int resId) {
        this.resId = resId;
    }

    public static ShareImageInfo FromRes(int resId) {
        return new ShareImageInfo(resId);
    }

    public int getResId() {
        return resId;
    }
}
