// Stand-in for the Umeng update SDK's automatic check (com.umeng.update.c_2.c): there is no update service
// here, so the check finds no update and shows nothing.
package com.umeng.update;

import android.app.Activity;

public class c_2 {
    public static void c(Activity activity) {
    }
}
