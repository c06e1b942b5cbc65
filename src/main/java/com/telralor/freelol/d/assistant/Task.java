/*
 * Describes a task that earns credit, as sent by the server. fromJson builds it and rejects any
 * entry whose cmd is not one of the five listed command types. Relative share image and share URL
 * paths are resolved against ApiClient.staticBase. An optional jsondata object is copied into
 * extraData, and getExtraValue reads it with a fallback.
 */
package com.telralor.freelol.d.assistant;

import org.json.JSONObject;

import com.telralor.freelol.network.ParamMap;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.util.JsonUtil;

public class Task {
    public static final int CMD_TYPE_1 = 1;
    public static final int CMD_TYPE_2 = 2;
    public static final int CMD_TYPE_3 = 3;
    public static final int CMD_TYPE_4 = 4;
    public static final int CMD_TYPE_5 = 5;

    /**
     * isValidCmd checks commands against this list. A new command type must be added here, or
     * fromJson drops its tasks.
     */
    public static final int[] VALID_COMMANDS = {CMD_TYPE_1, CMD_TYPE_2, CMD_TYPE_3, CMD_TYPE_4, CMD_TYPE_5};

    public String taskId = "";
    public String title = "";
    public int earnCredit = 0;
    public boolean isClaimed = false;
    public String progress = "";
    public boolean isFinished = false;
    public String createDate = "";
    public String endDate = "";
    public String detail = "";
    public int totalEarnCredit = 0;
    public int maxEarnCredit = 0;

    public int cmd = 0;
    public String content = "";
    public String shareTitle = "";
    public String shareText = "";
    public String shareImage = "";
    public String shareUrl = "";

    /**
     * Stays null unless the JSON carried a jsondata value. getExtraValue allows for the null.
     */
    public ParamMap extraData;

    public Task(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Returns null for an unlisted cmd, so callers must check the result. For example, cmd 6 gives
     * null, while cmd 3 gives a task.
     */
    public static Task fromJson(JSONObject json) {
        int command = JsonUtil.getInt(json, "cmd");
        if (!isValidCmd(command)) {
            return null;
        }

        String taskId = JsonUtil.getString(json, "task_id");
        Task task = new Task(taskId);
        task.cmd = command;
        // Only an exact 1 counts as claimed, and a missing key counts as not claimed.
        task.isClaimed = (JsonUtil.getInt(json, "is_claim", 0) == 1);
        task.title = JsonUtil.getString(json, "title");
        task.content = JsonUtil.getString(json, "content");
        task.shareTitle = JsonUtil.getString(json, "share_title", "");
        task.shareText = JsonUtil.getString(json, "share_text");

        String shareImage = JsonUtil.getString(json, "share_image", "");
        // Same rule as for share_url below: a value that does not start with http in any letter
        // case gets staticBase in front, and an empty value stays empty.
        if (shareImage.length() > 0 && !shareImage.toLowerCase().startsWith("http")) {
            shareImage = ApiClient.staticBase + shareImage;
        }
        task.shareImage = shareImage;

        String shareUrl = JsonUtil.getString(json, "share_url", "");
        if (shareUrl.length() > 0 && !shareUrl.toLowerCase().startsWith("http")) {
            shareUrl = ApiClient.staticBase + shareUrl;
        }
        task.shareUrl = shareUrl;

        task.detail = JsonUtil.getString(json, "detail");
        task.earnCredit = JsonUtil.getInt(json, "earn_credit");
        task.totalEarnCredit = JsonUtil.getInt(json, "total_earn_credit");
        task.progress = JsonUtil.getString(json, "progress");
        // Any non-zero is_finish counts as finished.
        task.isFinished = (JsonUtil.getInt(json, "is_finish") == 0 ? false : true);
        task.createDate = JsonUtil.getString(json, "createdate");
        task.endDate = JsonUtil.getString(json, "enddate");
        task.maxEarnCredit = JsonUtil.getInt(json, "max_earn_credit");


        // opt returns null when the key is absent, so extraData stays null. A present value must
        // be a JSON object for the cast to succeed.
        Object obj = json.opt("jsondata");
        if (obj != null) {
            JSONObject jsonData = (JSONObject)obj;
            task.extraData = new ParamMap();
            task.extraData.putAll(jsonData);
        }

        return task;
    }

    /**
     * Returns defaultValue when no jsondata was present, and otherwise passes the key and the same
     * default to ParamMap.get.
     */
    public String getExtraValue(String key, String defaultValue) {
        if (this.extraData != null) {
            return this.extraData.get(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Scans VALID_COMMANDS in order and stops at the first match.
     */
    private static boolean isValidCmd(int cmd) {
        boolean result = false;
        for (int i = 0; i < VALID_COMMANDS.length; ++i) {
            if (VALID_COMMANDS[i] == cmd) {
                result = true;
                break;
            }
        }

        return result;
    }
}
