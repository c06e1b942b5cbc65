/*
 * Reloads the MyCreditGiftFgt gift list whenever its no-data view asks for a refresh.
 */
package com.telralor.freelol.ui.main.Assistants.gift;

import com.telralor.freelol.ui.common.view.NodataView;

class MyCreditGiftNodataCallback implements NodataView.RefreshListener {
    final MyCreditGiftFgt fragment;

    MyCreditGiftNodataCallback(MyCreditGiftFgt frag) {
        fragment = frag;
    }

    @Override
    public void onRefresh() {
        fragment.reload();
    }
}
