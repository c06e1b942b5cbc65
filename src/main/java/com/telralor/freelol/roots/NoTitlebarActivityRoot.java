/*
 * Activity base that builds its content from the activity_root layout and fills the fragment
 * container with the fragment from createFragment.
 */
package com.telralor.freelol.roots;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.telralor.freelol.R;

import org.apache.log4j.Logger;

/**
 * 普通无标题Activity
 * <p/>
 * 在这里创建基础内容视图
 */
public abstract class NoTitlebarActivityRoot extends ActivityRoot {

    public NoTitlebarActivityRoot() {
        super();
    }

    public NoTitlebarActivityRoot(Logger logger) {
        super(logger);
    }

    protected abstract Fragment createFragment();

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_root);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);
        // A fragment already in the container, such as one the fragment manager restored, is kept,
        // so createFragment runs only when the slot is empty.
        if (fragment == null) {
            fragment = createFragment();
            fm.beginTransaction().add(R.id.fragmentContainer, fragment).commit();
        }
    }
}
