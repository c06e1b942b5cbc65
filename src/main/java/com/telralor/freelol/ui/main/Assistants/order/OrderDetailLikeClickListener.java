/*
 * Shows an explanatory notice about collecting likes when the bound view is clicked, anchored on
 * the detail fragment's root view.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.view.View;

import com.telralor.freelol.ui.common.NoticeDialog;

class OrderDetailLikeClickListener implements View.OnClickListener {
    final LolPlayerOrderDetailFgt lolPlayerOrderDetailFgt;
    OrderDetailLikeClickListener(LolPlayerOrderDetailFgt fragment) { lolPlayerOrderDetailFgt = fragment; }
    @Override public void onClick(View v) {
        // The notice appears only when arrangeCount is above zero and userArrange is not -1;
        // otherwise the click does nothing.
        if (lolPlayerOrderDetailFgt.order.arrangeCount > 0 && lolPlayerOrderDetailFgt.order.userArrange != -1)
            NoticeDialog.showNotice(lolPlayerOrderDetailFgt.getActivity(), lolPlayerOrderDetailFgt.rootView, "", "让朋友来点赞，每集齐5个赞就可提升我的排位，让对方更快帮我哦");
    }
}
