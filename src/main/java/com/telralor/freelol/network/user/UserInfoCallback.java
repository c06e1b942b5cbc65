/*
 * Handles the user-info reply from RoleManager.loadUserInfo. When the transport completed and the
 * status check passes, it writes the credit figures and the two duanwei name and weight pairs into
 * the owner's playerInfo, then announces ITEM_TYPE_3. The result is not forwarded to any other
 * listener.
 */
package com.telralor.freelol.network.user;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoCallback implements ResultListener {
    final RoleManager owner;

    UserInfoCallback(RoleManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean isListening() {
        return true;
    }

    @Override
    public void onResult(Object requestData, String content, boolean completed) {
        if (completed != false) {
            try {
                JSONObject json = new JSONObject(content);
                boolean ok = AppUtils.parseStatusOk(json, content);
                if (ok) {
                    // honor_credit goes through setRankWeight into rankScore, and purchase_credit
                    // through setRankScore into authRank.
                    int honorPoint = JsonUtil.getInt(json, "honor_credit");
                    int purchasePoint = JsonUtil.getInt(json, "purchase_credit");

                    // The notification below still fires when playerInfo is null; only the field
                    // writes are skipped.
                    if (this.owner.playerInfo != null) {
                        this.owner.playerInfo.setRankWeight(honorPoint);
                        this.owner.playerInfo.setRankScore(purchasePoint);
                        // The setters above create rankStats, so this check passes whenever
                        // playerInfo exists.
                        if (this.owner.playerInfo.rankStats != null) {
                            this.owner.playerInfo.rankStats.authDuanwei.name = JsonUtil.getString(json, "max_auth_duanwei");
                            this.owner.playerInfo.rankStats.authDuanwei.count = JsonUtil.getInt(json, "max_auth_duanwei_weight");
                            this.owner.playerInfo.rankStats.maxDuanwei.name = JsonUtil.getString(json, "max_duanwei");
                            this.owner.playerInfo.rankStats.maxDuanwei.count = JsonUtil.getInt(json, "max_duanwei_weight");
                        }
                    }

                    RoleManager.notifyDataChanged(RoleManager.ITEM_TYPE_3);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
