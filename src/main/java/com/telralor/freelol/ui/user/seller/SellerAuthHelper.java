/*
 * Gates seller actions on the current user profile having basic info. checkLogin answers at once
 * when the ready profile already has that info. Otherwise it asks RoleManager to load the profile
 * and lets UserInfoCheckCallback prompt the user to complete it. Each reported outcome goes
 * through notifyLoginResult.
 */
package com.telralor.freelol.ui.user.seller;

import android.view.View;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.network.user.RoleManager;
import com.telralor.freelol.network.user.UserProfile;
import com.telralor.freelol.roots.FragmentRoot;

/**
 * 卖家认证工具类 - 管理登录检查、信息完善流程
 */
public class SellerAuthHelper {

    public static boolean isLoggedIn() {
        UserProfile gameInfo = GameApp.getDeviceManager(null).getGameIfReady();
        // A profile that is not ready yet counts as not logged in.
        return gameInfo != null ? gameInfo.hasBasicInfo() : false;
    }

    public static void checkLogin(FragmentRoot root, View anchorView, LoginResultCallback callback) {
        RoleManager accountManager = GameApp.getDeviceManager(null);
        UserProfile gameInfo = accountManager.getGameIfReady();
        if (gameInfo != null && gameInfo.hasBasicInfo()) {
            notifyLoginResult(callback, true);
        } else {
            accountManager.loadGame(new UserInfoCheckCallback(root, accountManager, callback, anchorView));
        }
    }

    /**
     * A null callback is allowed and is simply ignored.
     */
    static void notifyLoginResult(LoginResultCallback callback, boolean result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public interface LoginResultCallback {
        void onResult(boolean loggedIn);
    }
}
