/*
 * Receives the result of a player info request and passes it to a UserInfoCallback. A successful
 * response is parsed only while the root fragment's view is alive. A parsed PlayerInfo gives
 * (true, info) and a null parse gives (false, null). A response that arrives after the view is
 * gone is dropped.
 */
package com.telralor.freelol.ui.user.seller;

import com.telralor.freelol.network.user.PlayerInfo;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.roots.FragmentRoot;

/**
 * 用户信息查询回调
 */
final class ProductQueryCallback implements ApiClient.StringCallback {
    final FragmentRoot root;
    final OrderUserInfoLoader.UserInfoCallback callback;

    ProductQueryCallback(FragmentRoot fragmentRoot, OrderUserInfoLoader.UserInfoCallback userInfoCallback) {
        root = fragmentRoot;
        callback = userInfoCallback;
    }

    @Override
    public void onSuccess(String str) {
        if (root.isViewAlive()) {
            PlayerInfo gameUserInfo = OrderUserInfoLoader.parseUserInfo(str);
            if (gameUserInfo != null) {
                callback.onUserInfo(true, gameUserInfo);
            } else {
                callback.onUserInfo(false, null);
            }
        }
    }

    /**
     * Errors are reported even after the view is gone. Only a null callback skips them.
     */
    @Override
    public void onError(int i, String str) {
        if (callback != null) {
            callback.onUserInfo(false, null);
        }
    }
}
