/*
 * Opens the claim page for a tapped prize row, looking up the record by the row's position.
 */
package com.telralor.freelol.ui.user;

import android.view.View;

import com.telralor.freelol.network.user.PrizeRecord;

class MyPrizesItemClickListener implements View.OnClickListener {
    final MyPrizesView.PrizeAdapter holder;

    MyPrizesItemClickListener(MyPrizesView.PrizeAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The row view's tag must hold its position as an Integer; a missing tag throws when it is
        // unboxed.
        int tag = ((Integer) v.getTag()).intValue();
        PrizeRecord record = this.holder.getPrize(tag);
        this.holder.outer.openClaimPage(record);
    }
}
