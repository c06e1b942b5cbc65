/*
 * Holds a Context in a public field and offers empty onInit, onShutdown and onRelease hooks for
 * subclasses to override.
 */
package com.telralor.freelol.roots;

import android.content.Context;

public class ContextHolderBase {
    public Context context;

    public ContextHolderBase(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void onInit() {

    }

    public void onShutdown() {

    }

    public void onRelease() {

    }
}
