/*
 * Fetches the list of gifts that can be redeemed with credit from the mall API and turns the JSON
 * reply into CreditGift objects. A caller takes the shared instance and calls requestGiftList with
 * a callback. The request's listener, a CreditGiftResponseHandler, calls back into parseGifts once
 * the HTTP result arrives, then passes the outcome to that callback. Gifts with no gift_id are
 * dropped while parsing.
 */
package com.telralor.freelol.d.assistant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.JsonUtil;

public class CreditGiftManager {
    /**
     * Plain holder for one gift as filled by parseGift. Values such as needHonorCredit, stock and
     * endDate are kept as the server's strings, and a missing string key becomes an empty string.
     */
    public static class CreditGift {
        public String giftId;
        public String title;
        public boolean virtual;
        public String imageUrl;
        public String needHonorCredit;
        public String stock;
        public String detail;
        public String detailUrl;
        public String endDate;
    }

    /**
     * The handler polls isActive through its isListening method. onResult receives a null list
     * whenever success is false.
     */
    public static interface GiftListCallback {
        void onResult(boolean success, ArrayList<CreditGift> gifts);

        boolean isActive();
    }

    private static CreditGiftManager sInstance = null;

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static CreditGiftManager getInstance() {
        if (sInstance == null) {
            sInstance = new CreditGiftManager();
        }
        return sInstance;
    }

    private CreditGiftManager() {
    }

    private String getUrl() {
        return String.format("%s/mall/index.php/freelol/list_credit_gift", ApiClient.apiHttpsBase);
    }

    public void requestGiftList(GiftListCallback callback) {
        HttpRequest request = new HttpRequest(getUrl(), false, 0);
        // The listener is attached before send() so that the response reaches the handler.
        ResultListener handler = new CreditGiftResponseHandler(this, callback);
        request.setListener(handler);
        request.send();
    }

    /**
     * Package-visible so that the response handler can call it. Returns true only when the text
     * parses as JSON and AppUtils.parseStatusOk accepts it. A missing items array, or any other
     * JSONException, is printed and gives false. Some gifts may already have been appended to
     * outList before the exception, so a caller must discard the list on false, as the handler
     * does.
     */
    final boolean parseGifts(String jsonData, ArrayList<CreditGift> outList) {
        boolean ret = false;

        try {
            JSONObject json = new JSONObject(jsonData);
            if (AppUtils.parseStatusOk(json, jsonData)) {
                JSONArray items = json.getJSONArray("items");
                for (int i = 0; i < items.length(); ++i) {
                    CreditGift item = parseGift((JSONObject) items.get(i));
                    if (item != null) {
                        outList.add(item);
                    }
                }
                ret = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns null when gift_id is absent or empty, which makes parseGifts skip the entry.
     */
    private CreditGift parseGift(JSONObject json) {
        String giftId = JsonUtil.getString(json, "gift_id", "");
        if (giftId.length() == 0) {
            return null;
        }

        CreditGift ret = new CreditGift();
        ret.giftId = giftId;
        ret.title = JsonUtil.getString(json, "title", "");
        String imageUrl = JsonUtil.getString(json, "img_url", "");
        // Relative image paths get ApiClient.staticBase in front, so "/img/a.png" becomes
        // staticBase + "/img/a.png". Any value starting with http in any letter case, including
        // https, is kept unchanged, and an empty value stays empty.
        if (imageUrl.length() > 0 && !imageUrl.toLowerCase().startsWith("http")) {
            imageUrl = ApiClient.staticBase + imageUrl;
        }

        ret.virtual = JsonUtil.getInt(json, "is_virtual") != 0;
        ret.imageUrl = imageUrl;
        ret.needHonorCredit = JsonUtil.getString(json, "need_honor_credit", "");
        ret.stock = JsonUtil.getString(json, "stock", "");
        ret.detail = JsonUtil.getString(json, "detail", "");
        ret.detailUrl = JsonUtil.getString(json, "detail_url", "");
        ret.endDate = JsonUtil.getString(json, "enddate", "");

        return ret;
    }
}
