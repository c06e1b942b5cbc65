/*
 * Hosts a RegisterFragment in a title-bar activity that shows the soft keyboard on open and pans
 * the window for it. When created, it reads the theme's activity-close animations, and finish
 * plays them. loadAnimationStyles must run before finish, or both animation ids stay 0.
 */
package com.telralor.freelol.ui.login;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.telralor.freelol.roots.TitlebarActivityRoot;

import org.apache.log4j.Logger;

public class RegisterActivity extends TitlebarActivityRoot {

    private static final Logger LOG = Logger.getLogger(RegisterActivity.class);
    protected int enterAnimRes;
    protected int exitAnimRes;

    public RegisterActivity() {
        super(LOG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keyboard mode is set on the window before super.onCreate builds the content.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);

        loadAnimationStyles();
    }

    @Override
    protected Fragment createFragment() {
        return new RegisterFragment();
    }


    /**
     * overridePendingTransition has to follow super.finish to replace the close transition; with
     * both ids 0 it passes 0 for each.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(enterAnimRes, exitAnimRes);
    }


    /**
     * Reads in two steps: first the theme's windowAnimationStyle resource id, then
     * activityCloseEnterAnimation and activityCloseExitAnimation from that style. Index 0 and 1
     * follow the order of attrsArray, and any missing value falls back to 0.
     */
    private void loadAnimationStyles(){

        int []attrsArray = new int[]{
                android.R.attr.windowAnimationStyle
        };

        TypedArray typeArray = getTheme().obtainStyledAttributes(attrsArray);
        int windowAnimationStyleResId = typeArray.getResourceId(0, 0);
        // Each TypedArray is recycled once its values are read, before the next one is obtained.
        typeArray.recycle();

        attrsArray = new int[]{
                android.R.attr.activityCloseEnterAnimation,
                android.R.attr.activityCloseExitAnimation
        };


        typeArray = getTheme().obtainStyledAttributes(windowAnimationStyleResId, attrsArray);
        enterAnimRes = typeArray.getResourceId(0, 0);
        exitAnimRes = typeArray.getResourceId(1, 0);
        typeArray.recycle();
    }

}
