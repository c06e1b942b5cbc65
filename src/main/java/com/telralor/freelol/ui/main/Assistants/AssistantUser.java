/*
 * Holds one assistant user read from a JSON object and builds the name shown for that user.
 * fromJson fills every field through JsonUtil lookups, with the string fields that name a default
 * falling back to an empty string.
 */
package com.telralor.freelol.ui.main.Assistants;

import com.telralor.freelol.util.JsonUtil;

import org.json.JSONObject;

public class AssistantUser {
    public String uuid;
    public String nickname;
    public String remark;
    public int honorCredit;
    public int orderSuccess;
    public int orderFailure;
    public String createDate;

    public static AssistantUser fromJson(JSONObject val) {
        AssistantUser info = new AssistantUser();

        info.uuid = JsonUtil.getString(val, "uuid", "");
        info.nickname = JsonUtil.getString(val, "nickname", "");
        info.remark = JsonUtil.getString(val, "", "");
        info.honorCredit = JsonUtil.getInt(val, "honor_credit");
        info.orderSuccess = JsonUtil.getInt(val, "order_success");
        info.orderFailure = JsonUtil.getInt(val, "order_failure");
        info.createDate = JsonUtil.getString(val, "createdate");

        return info;
    }

    public String getDisplayName() {
        String result = nickname;
        // The remark is added only when it is non-empty. For example, nickname "Ace" with remark
        // "VIP" gives "Ace [VIP]", and with no remark the nickname is returned alone.
        if (remark.length() > 0) {
            result += " [" + remark + "]";
        }
        return result;
    }
}
