/*
 * Takes the product shown in a ProductDatailFgt off the shelf after the user confirms: it posts
 * the product's dbNo as dbno and passes the result to OffShelfResultListener.
 */
package com.telralor.freelol.ui.user.seller;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.ui.common.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 下架确认回调：提交 /mall/index.php/product/off_product 下架商品。
 */
class OffShelfActionListener implements ConfirmDialog.ConfirmCallback {

    final ProductDatailFgt fragment;

    OffShelfActionListener(ProductDatailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        String url = ApiClient.apiHttpsBase + "/mall/index.php/product/off_product";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("dbno", fragment.product.dbNo));
        // The loading shown here is closed later by OffShelfResultListener through hideLoading,
        // whose return value decides whether the result is acted on at all.
        fragment.showLoading(true, false);
        GameApp.getDataManager(fragment.getActivity()).postForm(url, params, true, new OffShelfResultListener(this));
    }

    @Override
    public void onCancel() {}
}
