/*
 * Hosts the payment fragment and gives it the PayInfo that the starting intent carries as a
 * serializable extra under PAY_DATA_KEY. Parts of the screen register handlers for activity
 * results and the back key. Both callbacks ask the handlers in registration order, stop at the
 * first that returns true, and fall back to the default behaviour only when none does.
 */
package com.telralor.freelol.ui.pay;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.telralor.freelol.payment.PayInfo;
import com.telralor.freelol.roots.TitlebarActivityRoot;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * 支付界面：读取 PAYDATAKEY 中的支付信息并显示支付 Fragment。
 * Activity results and the back key are offered to the registered handlers first.
 */
public class PayGoodsActivity extends TitlebarActivityRoot {
    private static final Logger LOGGER = Logger.getLogger(PayGoodsActivity.class);
    public static final String PAY_DATA_KEY = "PAYDATAKEY";

    public interface PayResultHandler {
        boolean handleActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface BackHandler {
        boolean handleBack();
    }

    private ArrayList<PayResultHandler> resultHandlers = new ArrayList<PayResultHandler>();
    private ArrayList<BackHandler> backHandlers = new ArrayList<BackHandler>();

    public PayGoodsActivity() {
        super(LOGGER);
    }

    @Override
    protected Fragment createFragment() {
        PayGoodsFragment fragment = new PayGoodsFragment();
        // Without the extra the cast yields null, and the fragment receives a null order.
        fragment.setPayOrder((PayInfo) getIntent().getSerializableExtra(PAY_DATA_KEY));
        return fragment;
    }

    public void addResultHandler(PayResultHandler handler) {
        // The contains check skips duplicates, so a handler registered twice is still asked only
        // once.
        if (!resultHandlers.contains(handler)) {
            resultHandlers.add(handler);
        }
    }

    public void removeResultHandler(PayResultHandler handler) {
        resultHandlers.remove(handler);
    }

    public void addBackHandler(BackHandler handler) {
        if (!backHandlers.contains(handler)) {
            backHandlers.add(handler);
        }
    }

    public void removeBackHandler(BackHandler handler) {
        backHandlers.remove(handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Looping over a copy lets a handler add or remove handlers during its call without a
        // ConcurrentModificationException.
        for (PayResultHandler handler : new ArrayList<PayResultHandler>(resultHandlers)) {
            if (handler.handleActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
        // Only results that no handler claimed reach the default handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The same copy-and-stop-at-first order applies here as for activity results.
        for (BackHandler handler : new ArrayList<BackHandler>(backHandlers)) {
            if (handler.handleBack()) {
                return;
            }
        }
        // When no handler consumed the key, the activity's default back handling runs.
        super.onBackPressed();
    }
}
