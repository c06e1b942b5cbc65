/*
 * Swaps fragments inside an activity container, R.id.content by default, through one private
 * routine, performTransaction. Each navigation method fills a TransitionOptions object and passes
 * it in. The public methods write into the single shared TransitionOptions instance, so any field
 * a method does not assign keeps the value left by the previous call. performTransaction may first
 * pop the back stack to an existing fragment of the same class. Otherwise it hides, removes or
 * replaces the current fragment, adds the new one, records a back-stack entry and commits.
 * popBackStackTo walks the manager's fragment list to work out how many entries to pop.
 */
package com.telralor.freelol.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telralor.freelol.R;
import com.telralor.freelol.roots.FragmentRoot;

import java.util.List;

/**
 * Fragment 切换工具类
 *
 */
public class FragmentNavigator {
    /**
     * Animation codes read by performTransaction; any other value, TRANSITION_NONE included, sets
     * no custom animation.
     */
    public static final int TRANSITION_NONE = 0;
    public static final int TRANSITION_SLIDE_LEFT = 1;
    public static final int TRANSITION_SLIDE_RIGHT = 2;

    public static void goToFragment(Fragment currentFragment, Fragment nextFragment,
                                    int transition, boolean removeOld) {
        goToFragment(currentFragment, nextFragment, R.id.content, transition, removeOld);
    }

    public static void goToFragment(Fragment currentFragment, Fragment nextFragment,
                                    int id, int transition, boolean removeOld) {
        // With no current fragment there is no activity to work in, so the call does nothing.
        if (currentFragment == null) {
            return;
        }

        // Writes into the shared instance; replace and reuseExisting are forced off, so the new
        // fragment is always added on top with a back-stack entry.
        TransitionOptions options = TransitionOptions.getInstance();
        options.animationType = transition;
        options.allowStateLoss = false;
        options.reuseExisting = false;
        options.replace = false;
        options.removeOld = removeOld;

        performTransaction(currentFragment.getActivity(),
                currentFragment, nextFragment, id, options);
    }

    /**
     * Uses the caller's options as given, so reuseExisting or replace set by the caller take
     * effect here.
     */
    public static void goToFragment(Fragment currentFragment, Fragment nextFragment,
                                    TransitionOptions options) {
        if (currentFragment == null) {
            return;
        }

        performTransaction(currentFragment.getActivity(),
                currentFragment, nextFragment, R.id.content, options);
    }

    /**
     * Places a first fragment: with no current fragment nothing is hidden or removed and no
     * back-stack entry is made, so removeOld has no effect. replace is not assigned and keeps its
     * earlier value.
     */
    public static void addFragment(FragmentActivity activity, Fragment nextFragment, int id) {
        TransitionOptions options = TransitionOptions.getInstance();
        options.animationType = TRANSITION_NONE;
        options.allowStateLoss = false;
        options.reuseExisting = false;
        options.removeOld = true;

        performTransaction(activity, null, nextFragment, id, options);
    }

    /**
     * Like the five-argument goToFragment, but with no null check on currentFragment and no reset
     * of replace.
     */
    public static void switchFragment(Fragment currentFragment, Fragment nextFragment,
                                      int transition, boolean removeOld) {
        TransitionOptions options = TransitionOptions.getInstance();
        options.animationType = transition;
        options.allowStateLoss = false;
        options.reuseExisting = false;
        options.removeOld = removeOld;

        performTransaction(currentFragment.getActivity(),
                currentFragment, nextFragment, R.id.content, options);
    }

    /**
     * Returns the last fragment in the manager's list when it holds more than one, otherwise null.
     */
    private static Fragment getPreviousFragment(FragmentManager fragmentManager) {
        List<Fragment> fragmentList = fragmentManager.getFragments();

        int size = (fragmentList != null ? fragmentList.size() : 0);
        return (size > 1 ? fragmentList.get(size - 1) : null);
    }

    /** 回退Back栈到指定的Fragment位置 */
    public static boolean popBackStackTo(FragmentActivity activity, Class fragmentClass) {
        // Gives false for a null class, a list of one or fewer, no match, or a skipped null entry
        // while popping.
        if (fragmentClass == null) {
            return false;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        int size = (fragmentList != null ? fragmentList.size() : 0);
        if (size <= 1) {
            return false;
        }

        int popCount = 0;
        String fragmentClassName = fragmentClass.getName();
        // Searches from the bottom, excluding the top fragment, for the first fragment of exactly
        // this class; popCount counts the fragments above it. Example: size 4 with a match at
        // index 1 gives 4 - 1 - 1 = 2.
        for (int i = 0; i < size - 1; i++) {
            Fragment subFragment = fragmentList.get(i);

            if (subFragment == null) {
                continue;
            }

            if (subFragment.getClass().getName().equals(fragmentClassName)) {
                popCount = size - 1 - i;
                break;
            }
        }

        //  没有找到要回退到的Fragment
        if(popCount == 0) {
            return false;
        }


        // 执行弹出操作
        int poped = 0;
        if (popCount > 0) {
            for (int i = 0; i < popCount; i++) {
                // Walks down from the top: with size 4 and popCount 2 it visits indices 3 and 2,
                // popping one entry immediately per non-null fragment.
                Fragment subFragment = fragmentList.get(size - 1 - i);
                if (subFragment == null) {
                    continue;
                }

                if (subFragment instanceof FragmentRoot) {
                    ((FragmentRoot) subFragment).markViewDestroyed();
                }
                fragmentManager.popBackStackImmediate();
                ++poped;
            }
        }

        // A skipped null entry leaves poped short of popCount, so the result is false even though
        // the other entries were popped.
        return (poped == popCount);
    }

    private static void performTransaction(FragmentActivity activity, Fragment currentFragment,
                                           Fragment nextFragment, int id, TransitionOptions options) {
        if (options == null) {
            return;
        }

        // With reuseExisting, a fragment of the same class below the top is brought back by
        // popping and nothing new is added; nextFragment must be non-null because its class is
        // read.
        if (options.reuseExisting && popBackStackTo(activity, nextFragment.getClass())) {
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (currentFragment != null && options.replace) {
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // SLIDE_RIGHT uses the app's animators and SLIDE_LEFT the platform's slide animations;
        // they must be set before the operations they apply to.
        if (options.animationType == TRANSITION_SLIDE_RIGHT) {
            fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_in_right, R.animator.fragment_slide_out_left);
        } else if (options.animationType == TRANSITION_SLIDE_LEFT) {
            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }

        // With replace, the new fragment takes over the container. Otherwise the current fragment
        // is hidden and kept alive, or removed.
        if (currentFragment != null) {
            if (options.replace) {
                fragmentTransaction.replace(id, nextFragment);
            } else if (!options.removeOld) {
                // 隐藏之前的Fragment对象;
                fragmentTransaction.hide(currentFragment);
            } else {
                // 移除之前的Fragment对象；
                fragmentTransaction.remove(currentFragment);
            }
        }

        // 添加新的Fragment对象;
        if (!options.replace) {
            fragmentTransaction.add(id, nextFragment, null);
        }

        // 加入后退栈;
        if (currentFragment != null && !options.replace) {
            // Only moves away from an existing fragment get a back-stack entry. A first fragment
            // and replacements get none.
            fragmentTransaction.addToBackStack(null);
        }

        // commit throws IllegalStateException once the activity has saved its state;
        // allowStateLoss avoids that. Otherwise the failure is logged with the target class and
        // the navigation is dropped.
        try {
            if (options.allowStateLoss) {
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                fragmentTransaction.commit();
            }
        } catch (IllegalStateException e) {
            AppUtils.printFormatted("[abc]gotoFragment : " + nextFragment.getClass().getName()
                    + " Error : " + e.toString());
        } catch (Exception e) {
            AppUtils.printFormatted("[abc]gotoFragment : " + nextFragment.getClass().getName()
                    + " Error : " + e.toString());
        }
    }

    /**
     * Replaces the content of R.id.content without a back-stack entry, so Back does not return to
     * the old fragment; currentFragment only supplies the activity.
     */
    public static void replaceFragment(Fragment currentFragment, Fragment replaceFragment) {

        FragmentManager fragmentManager = currentFragment.getActivity().getSupportFragmentManager();


        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // replace Fragment
        fragmentTransaction.replace(R.id.content, replaceFragment);

        fragmentTransaction.commit();
    }


    /**
     * Pops the top entry synchronously first, so the replace applies to the state below it; the
     * replacement itself is not put on the back stack.
     */
    public static void popAndReplaceFragment(Fragment currentFragment, Fragment replaceFragment) {

        FragmentManager fragmentManager = currentFragment.getActivity().getSupportFragmentManager();
        fragmentManager.popBackStackImmediate();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // replace Fragment
        fragmentTransaction.replace(R.id.content, replaceFragment);

        fragmentTransaction.commit();

    }

    /**
     * One lazily created instance serves every caller; the field defaults apply only at creation.
     */
    public static class TransitionOptions {
        public int animationType = TRANSITION_NONE;
        public boolean removeOld = false;
        public boolean replace = false;
        /**
         * Starts true, so a caller who passes the instance before any other navigation call gets
         * pop-to-existing behaviour.
         */
        public boolean reuseExisting = true;
        public boolean allowStateLoss = false;

        private static TransitionOptions instance = null;

        private TransitionOptions() {
        }

        public static TransitionOptions getInstance() {
            if (instance == null) {
                instance = new TransitionOptions();
            }
            return instance;
        }
    }
}
