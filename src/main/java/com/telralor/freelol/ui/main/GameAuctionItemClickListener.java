/*
 * Click handler bound to one category group; a click opens the recommended shop for that group in
 * the auction activity.
 */
package com.telralor.freelol.ui.main;

import android.view.View;

import com.telralor.freelol.config.CategoryGroup;

class GameAuctionItemClickListener implements View.OnClickListener {

    final GameAuctionActivity activity;
    final CategoryGroup item;

    GameAuctionItemClickListener(GameAuctionActivity khactivity, CategoryGroup group) {
        activity = khactivity;
        item = group;
    }

    @Override
    public void onClick(View v) {
        activity.openRecommendShop(item);
    }
}
