// Stand-in for the Umeng share SDK's WeChat callback activity (com.umeng.socialize.weixin.view.WXCallbackActivity):
// no WeChat app hands results here, so it only closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
