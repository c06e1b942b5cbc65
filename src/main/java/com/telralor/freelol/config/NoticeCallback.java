/*
 * Receives the notice request's result and rebuilds NoticeManager's scope map from the "items"
 * array, grouping each entry by its integer "scope". Every path through onResult ends in
 * showNotice, so the listener always gets onFinished, whether the request succeeds, fails or has
 * malformed JSON.
 */
package com.telralor.freelol.config;

import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.util.JsonUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NoticeCallback implements ResultListener {
    final NoticeManager.NoticeListener listener;
    final NoticeManager noticeManager;
    
    NoticeCallback(NoticeManager manager, NoticeManager.NoticeListener req) {
        noticeManager = manager;
        this.listener = req;
    }
    
    @Override
    public boolean isListening() {
        // Always true, so the request delivers its result to this callback.
        return true;
    }
    
    @Override
    public void onResult(Object postData, String result, boolean success) {
        
        // A failed request skips parsing and keeps the previously fetched map.
        if (success) {
            try {
                JSONObject jsonObj =  new JSONObject(result);
                Object item = jsonObj.opt("items");
                // A response without "items" keeps the current map and shows the notice
                // straight away.
                if (item == null) {
                    noticeManager.showNotice(listener);
                    return;
                }
                // A fresh map replaces the old one; if a JSONException stops the loop partway, the
                // entries already grouped remain.
                noticeManager.messagesByScope = new HashMap<>();
                
                JSONArray data = (JSONArray) item;
                int count = data.length();
                for (int i = 0; i < count; ++i) {
                    JSONObject obj = (JSONObject) data.get(i);
                    
                    String msgId = JsonUtil.getString(obj, "msg_id");
                    // Items without a msg_id are skipped.
                    if (msgId.equals("")) {
                        continue;
                    }
                    
                    int scope = JsonUtil.getInt(obj, "scope");
                    
                    // Items are grouped by scope; for example, two items with scope 1 and one with
                    // scope 3 give a group of size 2 and a group of size 1.
                    NoticeManager.NoticeScope group = noticeManager.messagesByScope.get(scope);
                    if (group == null) {
                        group = noticeManager.new NoticeScope();
                        noticeManager.messagesByScope.put(scope, group);
                    }
                    group.addItem(msgId, obj);
                }
            } catch(JSONException e)  {
                e.printStackTrace();
            }
        }
        noticeManager.showNotice(listener);
    }
}
