package com.telralor.freelol.ui.main.Assistants.Task;

import android.view.View;

/**
 * A store option of the app-store review task: selects it, with its store name (an option past the
 * listed names has none, so the name is typed in).
 */
class CommentLevelClickListener implements View.OnClickListener {
    final LolTaskAppStoreCommentFrag fragment;
    final int index;

    CommentLevelClickListener(LolTaskAppStoreCommentFrag fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        String[] texts = LolTaskAppStoreCommentFrag.itemTexts;
        // An index past the end of itemTexts gets an empty name, so that option's store name has
        // to be typed in.
        fragment.selectItem(index, index < texts.length ? texts[index] : "");
    }
}
