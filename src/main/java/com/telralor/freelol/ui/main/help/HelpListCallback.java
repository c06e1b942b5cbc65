/*
 * Hands the downloaded help menu text to HelpFragment.parseHelpList, and stays active only while
 * that fragment's view is alive.
 */
package com.telralor.freelol.ui.main.help;

import com.telralor.freelol.network.ResultListener;

// 异步结果: 得到帮助菜单列表后处理
class HelpListCallback implements ResultListener {
    final HelpFragment owner;
    HelpListCallback(HelpFragment owner) {
        this.owner = owner;
    }
    @Override
    public boolean isListening() {
        return this.owner.isViewAlive();
    }
    
    @Override
    public void onResult(Object sender, String result, boolean success) {
        this.owner.parseHelpList(result);
    }
}
