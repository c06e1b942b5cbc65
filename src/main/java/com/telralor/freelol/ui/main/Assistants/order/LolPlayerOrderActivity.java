/*
 * Hosts the player's order list fragment and opens it on the tab given by the "pagetype" intent
 * extra, which defaults to 1. The fragment is kept in orderListFgt, so a new intent delivered to a
 * running instance can call onRefresh. finish always starts MainActivity with pageID 1 before
 * closing.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telralor.freelol.roots.TitlebarActivityRoot;
import com.telralor.freelol.ui.main.MainActivity;

/** 
 * 订单页
 */
public class LolPlayerOrderActivity extends TitlebarActivityRoot {

    LolPlayerOrderListFgt orderListFgt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected Fragment createFragment() {
        // If there is no intent, or it lacks the extra, tab 1 is used.
        int tabType = 1;
        Intent intent = getIntent();
        if (intent != null) {
            tabType = intent.getIntExtra("pagetype", 1);
        }
        orderListFgt = new LolPlayerOrderListFgt();
        orderListFgt.setCurrentTab(tabType);
        return orderListFgt;
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // Every finish opens MainActivity on pageID 1 before this activity closes.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("pageID", 1);
        this.startActivity(intent);
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent. The list is refreshed only
        // once createFragment has run; before that, orderListFgt is null.
        setIntent(intent);
        if (orderListFgt != null) {
            orderListFgt.onRefresh();
        }
    }    
}
