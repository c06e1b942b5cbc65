/*
 * Receives the downloaded text of one txt help entry for a HelpFragment. It clears the fragment's
 * loading indicator and, on success, opens a HelpContentFrag that shows the text.
 */
package com.telralor.freelol.ui.main.help;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.FragmentNavigator;

// 异步结果处理
class HelpContentCallback implements ResultListener {
    final HelpFragment owner;
    HelpContentCallback(HelpFragment owner) {
        this.owner = owner;
    }
    @Override
    public boolean isListening() {
        // Reports whether the owner's view still exists, so the listener counts as active only
        // while that view is alive.
        return this.owner.isViewAlive();
    }
    
    @Override
    public void onResult(Object sender, String result, boolean success) {
        // The indicator is hidden on failure as well; only a successful result opens a new page.
        this.owner.showLoading(false, false);
        if (success) {
            HelpContentFrag contentFrag = new HelpContentFrag();
            contentFrag.setContent(result);
            FragmentNavigator.goToFragment(this.owner, contentFrag, 0, false);
        }
    }
}
