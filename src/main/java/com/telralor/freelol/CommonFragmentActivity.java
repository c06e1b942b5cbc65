package com.telralor.freelol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.telralor.freelol.roots.TitlebarActivityRoot;

import org.apache.log4j.Logger;

/**
 * Hosts one fragment named by class in its intent. The caller's extras stay in the intent, where the
 * hosted fragment reads them through getActivity().getIntent().
 */
public class CommonFragmentActivity extends TitlebarActivityRoot {
    private static final Logger logger = Logger.getLogger(CommonFragmentActivity.class);
    /**
     * The extra that names the hosted fragment's class; createFragment reads it back.
     */
    public static final String KEY_FRAGMENT_CLASS = "CommonFragmentClass";

    public CommonFragmentActivity() {
        super(logger);
    }

    public static Intent createIntent(Context context, String fragmentClassName) {
        Intent intent = new Intent(context, CommonFragmentActivity.class);
        intent.putExtra(KEY_FRAGMENT_CLASS, fragmentClassName);
        return intent;
    }

    public static void start(Context context, String fragmentClassName) {
        context.startActivity(createIntent(context, fragmentClassName));
    }

    /**
     * With a fragment the result goes back to that fragment, otherwise to the activity. A given
     * intent keeps its extras and gets this activity as its target.
     */
    public static void startFragmentForResult(Activity activity, Fragment fragment, int requestCode,
                                              String fragmentClassName, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // setClass replaces any component the given intent had, so it always opens this activity;
        // the caller's extras stay and the class extra is added beside them.
        intent.setClass(activity, CommonFragmentActivity.class);
        intent.putExtra(KEY_FRAGMENT_CLASS, fragmentClassName);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected Fragment createFragment() {
        String className = getIntent().getStringExtra(KEY_FRAGMENT_CLASS);
        // Without the class extra there is nothing to host; the null is left to
        // TitlebarActivityRoot.
        if (className == null) {
            logger.error("no fragment class in intent");
            return null;
        }
        // All intent extras, the class name included, become the fragment's arguments; a class
        // name that cannot be loaded makes instantiate throw.
        return Fragment.instantiate(this, className, getIntent().getExtras());
    }
}
