/*
 * Declares the lifecycle hooks an activity hands off to a delegate: view setup, layout,
 * configuration changes, data loading, resource release and context access.
 */
package com.telralor.game.chongnengbase;

import android.content.Context;
import android.content.res.Configuration;

public interface ActivityDelegate {
    void initViews();

    void setContentLayout(int layoutResId);

    void onConfigChanged(Configuration newConfig);

    void loadData();

    void releaseResources();

    Context getContext();
}
