package com.telralor.freelol.ui.main.Assistants.Task;

import android.view.View;

/**
 * The app-store review task's OK button: submits the store and nickname.
 */
class CommentSubmitClickListener implements View.OnClickListener {
    final LolTaskAppStoreCommentFrag fragment;

    CommentSubmitClickListener(LolTaskAppStoreCommentFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Reading and checking the store and nickname is left to the fragment.
        fragment.submit();
    }
}
