/*
 * Click handler that refreshes the prize list, skipping the call while the prize model is loading
 * so a second load is not started.
 */
package com.telralor.freelol.ui.user;

import android.view.View;

class MyPrizesClickListener implements View.OnClickListener {
    final MyPrizesView view;

    MyPrizesClickListener(MyPrizesView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (!this.view.prizeModel.isLoading()) {
            this.view.refresh();
        }

    }
}
