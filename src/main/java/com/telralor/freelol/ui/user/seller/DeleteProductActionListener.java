/*
 * Sends the delete request for the product shown in a ProductDatailFgt once the user confirms,
 * posting its dbNo as the dbno form field and handing the outcome to DeleteProductResultListener,
 * which reads the fragment back through this object; cancelling sends nothing.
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
 * 删除商品确认回调：提交 /mall/index.php/product/del_product。
 */
class DeleteProductActionListener implements ConfirmDialog.ConfirmCallback {

    final ProductDatailFgt fragment;

    DeleteProductActionListener(ProductDatailFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        String url = ApiClient.apiHttpsBase + "/mall/index.php/product/del_product";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("dbno", fragment.product.dbNo));

        // No loading indicator is shown before posting, and the result listener does not close
        // one.
        GameApp.getDataManager(fragment.getActivity()).postForm(url, params, true, new DeleteProductResultListener(this));
    }

    @Override
    public void onCancel() {}
}
