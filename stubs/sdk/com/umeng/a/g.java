// Stand-in for the Umeng analytics SDK's tracker (com.umeng.a.g): only the calls the app makes. It records
// nothing and sends nothing.
package com.umeng.a;

import android.content.Context;

import java.util.Map;

public class g {
    public static void a(Context context) {
    }

    public static void b(Context context) {
    }

    public static void a(String page) {
    }

    public static void b(String page) {
    }

    public static void c(Context context) {
    }

    public static void a(Context context, String eventId, Map<String, String> values) {
    }
}
