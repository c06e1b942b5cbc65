/*
 * Click handler that passes the tap to the fragment's confirmSelection.
 */
package com.telralor.freelol.ui.main.snapshot;

import android.view.View;

class PictureSelectClickListener implements View.OnClickListener{
    final PictureSelectFragment fragment;

    PictureSelectClickListener(PictureSelectFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public void onClick(View v) {
            fragment.confirmSelection();
    }
}
