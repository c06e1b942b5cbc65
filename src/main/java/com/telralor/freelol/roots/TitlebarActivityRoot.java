/*
 * Activity base that uses the activity_common_ui layout and adds the fragment from createFragment
 * to its content area through FragmentNavigator.
 */
package com.telralor.freelol.roots;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telralor.freelol.R;
import com.telralor.freelol.util.FragmentNavigator;

import org.apache.log4j.Logger;

abstract public class TitlebarActivityRoot extends ActivityRoot {
    public TitlebarActivityRoot(Logger logger) {
        super(logger);
    }

    public TitlebarActivityRoot() {
        super();
    }

    protected abstract Fragment createFragment();

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common_ui);
        Fragment fragment = createFragment();
        // A null fragment leaves the content area empty; unlike the no-titlebar base, no existing
        // fragment is looked up first.
        if (fragment != null) {
            FragmentNavigator.addFragment(this, fragment, R.id.content);
        }
    }
}
