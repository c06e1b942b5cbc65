/*
 * Fetches a player's details by uuid and parses a response body into a PlayerInfo. loadUserInfo
 * posts the uuid to the mall user endpoint and hands the response to a ProductQueryCallback built
 * from the fragment and the caller's UserInfoCallback. parseUserInfo is a standalone parser that
 * keeps only the nickname and userid fields.
 */
package com.telralor.freelol.ui.user.seller;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.user.PlayerInfo;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderUserInfoLoader {
    public interface UserInfoCallback {
        void onUserInfo(boolean success, PlayerInfo player);
    }

    public static void loadUserInfo(FragmentRoot fgt, String uuid, UserInfoCallback resultListener) {
        String url = ApiClient.apiHttpsBase + "/mall/index.php/user/get_user_detail_info_by_uuid";
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uuid", uuid));

        GameApp.getDataManager(fgt.getActivity()).postForm(url, params, true, new ProductQueryCallback(fgt, resultListener));
    }

    /**
     * Returns null when the body is not valid JSON or its status check fails. A filled PlayerInfo
     * is returned only when the status passes.
     */
    public static PlayerInfo parseUserInfo(String body) {
        PlayerInfo userInfo = null;
        JSONObject json;
        try {
            userInfo = new PlayerInfo();

            json = new JSONObject(body);
            if (AppUtils.parseStatusOk(json, null)) {
                userInfo.nickname = JsonUtil.getString(json, "nickname");
                userInfo.userId = JsonUtil.getString(json, "userid");
                return userInfo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
