/*
 * One-shot result listener installed by SelectClickListener. On the first result it removes itself
 * from the fragment, then calls onConfirm only for request code 257 with result code 1.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import android.content.Intent;

import com.telralor.freelol.roots.FragmentRoot;

final class SelectLoginResultListener implements FragmentRoot.ResultListener {
    final SelectClickListener parent;

    SelectLoginResultListener(SelectClickListener parent) {
        this.parent = parent;
    }

    @Override
    public boolean onResult(int requestCode, int resultCode, Intent data) {
        // Cleared first, even for other results, so a later unrelated result cannot trigger
        // confirmation.
        parent.fragment.setResultListener((FragmentRoot.ResultListener)null);
        if (requestCode == 257) {
            if (resultCode == 1) {
                parent.fragment.onConfirm();
            }
        }
        return false;
    }
}
