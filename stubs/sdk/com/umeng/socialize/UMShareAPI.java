// Stand-in for the Umeng share SDK's entry (com.umeng.socialize.UMShareAPI): no share service is reachable
// here, so there is never a pending share whose result an activity would hand on.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
