/*
 * Steps a BuyNumSelect's value on click: the reduce button subtracts step and the add button adds
 * it, while clicks from any other view change nothing.
 */
package com.telralor.game.chongnengbase.ui;

import android.view.View;

class BuyNumClickListener implements View.OnClickListener {

    final BuyNumSelect select;

    BuyNumClickListener(BuyNumSelect select) {
        this.select = select;
    }

    @Override
    public void onClick(View v) {
        int val = this.select.getValue();
        if (v == this.select.reduceButton) {
            this.select.setValue(val - this.select.step);
        } else if (v == this.select.addButton) {
            this.select.setValue(val + this.select.step);
        }
    }
}
