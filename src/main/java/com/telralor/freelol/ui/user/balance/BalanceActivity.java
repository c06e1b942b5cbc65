/*
 * Hosts either the balance page or the recharge page, chosen by the KEY_START_FRAGMENT intent
 * extra. A fragment can register a pay-result handler that gets the first chance at activity
 * results before the default handling.
 */
package com.telralor.freelol.ui.user.balance;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.telralor.freelol.roots.TitlebarActivityRoot;
import com.telralor.freelol.ui.pay.PayGoodsActivity;

import org.apache.log4j.Logger;

public class BalanceActivity extends TitlebarActivityRoot{
    public final static String TAG_RECHARGE_FRAGMENT = "rechargefgt";
    public final static String TAG_BALANCE_FRAGMENT = "balancefgt";
    public final static String KEY_START_FRAGMENT = "startfgt";
    private static final Logger LOGGER = Logger.getLogger(BalanceActivity.class);
    public BalanceActivity() {
        super(LOGGER);
    }

    @Override
    protected Fragment createFragment() {
        // Only the exact value "balancefgt" selects BalanceFragment; any other string starts
        // RechargeMonenyFgt.
        if(getIntent().getStringExtra(KEY_START_FRAGMENT).compareTo(TAG_BALANCE_FRAGMENT) == 0){
            return new BalanceFragment();
        }else{
            return new RechargeMonenyFgt();
        }
    }
    
    /**
     * Holds at most one handler; a new set replaces the previous one.
     */
    private PayGoodsActivity.PayResultHandler pendingResultHandler;

	public void setResultHandler(final PayGoodsActivity.PayResultHandler baseFgtClientPayResultHandler) {
		this.pendingResultHandler = baseFgtClientPayResultHandler;
	}

	public void clearResultHandler(final PayGoodsActivity.PayResultHandler baseFgtClientPayResultHandler) {
		this.pendingResultHandler = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A handler that returns true consumes the result. The result reaches super only when no
		// handler is set or the handler returns false.
		if (this.pendingResultHandler == null || this.pendingResultHandler.handleActivityResult(requestCode, resultCode, data) == false) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
