/*
 * Refreshes the child dropdown's suggestions from the parent dropdown when the child gains focus,
 * by calling back into the shared SearchCompleteController; losing focus does nothing.
 */
package com.telralor.freelol.ui.user.seller;

import android.view.View;

/**
 * 子下拉框获焦时，根据父下拉框的当前选项刷新子下拉的候选项。
 */
class AutoCompleteFocusListener implements View.OnFocusChangeListener {

    final SearchCompleteController owner;

    AutoCompleteFocusListener(SearchCompleteController owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            owner.updateChildOptions(owner.childSearch, owner.parentSearch);
        }
    }
}
