/*
 * Singleton that holds the most recently fetched notices, grouped by scope number. fetchNotices
 * sends the request; NoticeCallback fills messagesByScope and then calls showNotice. showNotice
 * reports the single mall-scope notice, if there is one, and then calls onFinished. saveNotice and
 * loadNotice keep a "msgId:scope" pair under the GlobalAttr key "PlatformNotice".
 */
package com.telralor.freelol.config;

import com.telralor.freelol.GlobalAttr;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.network.ParamMap;
import com.telralor.freelol.util.NumberUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class NoticeManager {
    public static final int SCOPE_NONE = -1;           // 空(没有该scope)
    public static final int SCOPE_MALL = 1;            // 平台
    public static final int SCOPE_GAME = 2;            // 游戏
    public static final int SCOPE_TRADE = 3;           // 交易
    public static final int SCOPE_SHOP = 4;            // 店铺
    public static final int SCOPE_ORDER = 5;           // 订单
    public static final int SCOPE_USER = 6;            // 用户
    public static final int SCOPE_OTHER = 7;           // 其他
    
    private static NoticeManager instance = null;
    /**
     * Package-private so NoticeCallback can replace it; it stays null until a response containing
     * "items" arrives.
     */
    HashMap<Integer, NoticeScope> messagesByScope;
    
    private NoticeManager() {
    }
    /**
     * The instance is created on the first call and reused after that.
     */
    public static NoticeManager getInstance() {
        if(instance == null)
        {
            instance = new NoticeManager();
        }
        return instance;
    }
    
    public interface NoticeListener {
        void onNotice(String title, String msg);
        void onFinished();
    }
    
    /**
     * items stays null until the first addItem; size and getItem treat null as empty.
     */
    public class NoticeScope {
        private ArrayList<ParamMap> items;
        
        /**
         * The stored ParamMap holds every field of the JSON item, and items keep their response
         * order.
         */
        final void addItem(String msgId, JSONObject jsonObj) {
            ParamMap item = new ParamMap();
            item.putAll(jsonObj);
            if (items == null) {
                items = new ArrayList<>();
            }
            items.add(item);
        }
        
        public int size() {
            return items == null ? 0 : items.size();
        }
        /**
         * Returns null for a negative index or one past the end.
         */
        public ParamMap getItem(int index) {
            if (index >= 0 && index < size()) {
                return items.get(index);
            }
            return null;
        }
        public ArrayList<String> getTitles() {
            ArrayList<String> titles = new ArrayList<>();
            for (int i=0, N=size(); i<N; ++i) {
                // A missing title adds "", so the list has one entry per item.
                String title = items.get(i).get("title", "");
                titles.add(title);
            }
            return titles;
        }
    }
    
    /**
     * Returns null when nothing has been fetched yet or the scope had no items.
     */
    public NoticeScope getScope(int scope) {
        return messagesByScope == null ? null : messagesByScope.get(scope);
    }
    
    
    /**
     * 发起公告网络请求, 完成后触发 NoticeListener回调
     */
    public void fetchNotices(NoticeListener listener) {
        String reqURL = ApiClient.apiHttpsBase + "/mall/index.php/mall/freelol_mall_message";
        HttpRequest request = new HttpRequest(reqURL, false, 0);
        request.setListener(new NoticeCallback(this, listener));
        request.send();
    }
    
    /**
     * The mall notice is shown only when the mall scope holds exactly one item whose message is
     * not empty; two mall items show nothing. onFinished still runs whenever the listener is
     * non-null.
     */
    final void showNotice(NoticeListener listener) {
        if (listener == null) {
            return;
        }
        
        do {
            NoticeScope scope = getScope(SCOPE_MALL);
            if (scope == null || scope.size() != 1) {
                break;
            }
            ParamMap noticeItem = scope.getItem(0);
            String title = noticeItem.get("title", "");
            String content = noticeItem.get("message", "");
            if (content.length() > 0) {
                listener.onNotice(title, content);
            }
        } while(false);
        
        listener.onFinished();
    }
    
    // 保存 公告id
    private int saveNotice(String msgId, int scope) {
        if (msgId.length() != 0 && scope != -1) {
            if (scope < 0) {
                scope = 0;
            }
            GlobalAttr.putAttr("PlatformNotice", msgId + ":" + scope);
        } else {
            scope = -1;
        }
        return scope;
    }
    
    /**
     * Returns the scope saved for msgId, or -1 when nothing is saved or the saved id differs; with
     * "42:3" stored, loadNotice("42") returns 3.
     */
    public int loadNotice(String msgId) {
        int ret = -1;
        String value = GlobalAttr.getAttr("PlatformNotice");
        if (value != null) {
            int n = value.indexOf(':');
            if (n != -1 && value.substring(0, n).equals(msgId)) {
                ret = NumberUtil.parseInt(value.substring(n+1));
            }
        }
        return ret;
    }
    
}
