/*
 * Handles the server-time reply for the goods detail fragment. It hides the loading dialog and
 * parses the returned time. It then either checks the sale window against that time or shows an
 * error toast.
 */
package com.telralor.freelol.ui.main;

import android.app.Activity;

import com.telralor.freelol.network.ResultListener;
import com.telralor.game.chongnengbase.ToastUtil;

class GoodsDetailTimeCallback implements ResultListener {

    final GoodsDetailFragment fragment;

    GoodsDetailTimeCallback(GoodsDetailFragment goodsDetailFragment) {
        fragment = goodsDetailFragment;
    }

    @Override
    public boolean isListening() {
        return fragment.isViewAlive();
    }

    @Override
    public void onResult(Object data, String err, boolean success) {
        fragment.showLoading(false, false);
        String dayTime = "";
        // On success the time text arrives in the err argument, which parseCurrentTime turns into
        // a day-time string. A failed request and an empty parse result both lead to the toast.
        if (success) {
            dayTime = fragment.parseCurrentTime(err);
        }
        if (dayTime.length() == 0) {
            Activity context = fragment.getActivity();
            ToastUtil.showToast(context, "抱歉, 无法获取当前时间!");
        } else {
            fragment.checkSaleTime(dayTime);
        }
    }
}
