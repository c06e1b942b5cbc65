/*
 * Click handler on MyExperienceFgt's hint text that opens a notice dialog anchored to the
 * fragment's root view. The notice explains that every five likes from friends raises the user's
 * queue rank.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import android.view.View;

import com.telralor.freelol.ui.common.NoticeDialog;

final class HintClickListener implements View.OnClickListener {
    final MyExperienceFgt fragment;

    HintClickListener(MyExperienceFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NoticeDialog.showNotice(fragment.getActivity(), fragment.rootView, "", "让朋友来点赞，每集齐5个赞就可提升我的排位，排位越先前, 体验的时间就更靠前哦!");
    }
}
