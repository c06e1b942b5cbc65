/*
 * Hosts LolSellerOrderListFgt in a title-bar activity and opens it on the page given by the
 * PAGE_TYPE_KEY int extra. The other overrides only pass their calls on to the parent class.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telralor.freelol.roots.TitlebarActivityRoot;

import org.apache.log4j.Logger;

public class LolSellerOrderActivity extends TitlebarActivityRoot {
    private static final Logger LOG = Logger.getLogger(LolSellerOrderActivity.class);

    public LolSellerOrderActivity() {
        super(LOG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createFragment() {

        Intent i = this.getIntent();
        // TYPE_PENDING_DELIVERY is used both when there is no intent and when the intent has no
        // such extra.
        int pageType = LolPlayerOrderListFgt.TYPE_PENDING_DELIVERY;
        if (i != null) {
            pageType = i.getIntExtra(LolPlayerOrderListFgt.PAGE_TYPE_KEY, LolPlayerOrderListFgt.TYPE_PENDING_DELIVERY);
        }

        LolSellerOrderListFgt fgt = new LolSellerOrderListFgt();
        fgt.setCurrentPage(pageType);
        return fgt;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
