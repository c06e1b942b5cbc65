/*
 * Wraps one Context given at construction and returns it through getContext.
 */
package com.telralor.freelol.roots;

import android.content.Context;

public class ContextHolder {
    private Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
