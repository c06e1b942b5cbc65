/*
 * Touch listener for a fragment's root view that hides the soft keyboard on every touch event,
 * then lets the fragment's onViewTouched decide whether the event is consumed.
 */
package com.telralor.freelol.roots;

import android.view.MotionEvent;
import android.view.View;

import com.telralor.freelol.util.KeyboardUtil;

class FragmentTouchListener implements View.OnTouchListener {
    final FragmentRoot root;
    final View view;

    FragmentTouchListener(FragmentRoot root, View view) {
        this.root = root;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        KeyboardUtil.setSoftInputVisible(view, false);
        return root.onViewTouched(v, event);
    }
}
