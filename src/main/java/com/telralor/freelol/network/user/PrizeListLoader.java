/*
 * Builds and parses the request for the current player's prize list. The overridden hooks supply
 * the list_my URL, the query parameters, the request method and the need for a login, and
 * parseResponse turns each reply item into a PrizeRecord held for index access. Parsed items are
 * appended, so the list grows across replies until clearItems empties it.
 */
package com.telralor.freelol.network.user;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.data.sale.BaseRequest;
import com.telralor.freelol.util.AppUtils;

public class PrizeListLoader extends BaseRequest {

    /**
     * Values for setStateFilter, sent as text; e.g. STATE_SENT goes out as "1" and STATE_ALL as
     * "-1".
     */
    public static final int STATE_ALL = -1;
    public static final int STATE_PENDING = 0;
    public static final int STATE_SENT = 1;

    ArrayList<NameValuePair> queryParams;

    private ArrayList<PrizeRecord> prizes = new ArrayList<PrizeRecord>();

    @Override
    public Object getItem(int index) {
        return getPrize(index);
    }

    @Override
    protected void clearItems() {
        prizes.clear();
    }

    /**
     * Returns false when the status check fails or JSON parsing throws; items added before a
     * JSONException stay in the list. Items without user_prize_id come back null from parsePrize
     * and are skipped.
     */
    @Override
    public boolean parseResponse(String content) {
        boolean ok = false;

        try {
            JSONObject json = new JSONObject(content);
            ok = AppUtils.parseStatusOk(json, content);
            if (ok) {
                JSONArray array = json.getJSONArray("items");
                for (int i = 0; i < array.length(); i++) {
                    PrizeRecord prize = PrizeRecord.parsePrize((JSONObject) array.get(i));
                    if (prize != null) {
                        this.prizes.add(prize);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ok = false;
        }

        return ok;
    }

    /**
     * Creates the list lazily, so getParams returns null until a filter is set; every call adds a
     * pair, so a second setStateFilter call adds a second state pair instead of replacing the
     * first.
     */
    private void addParam(String key, String value) {
        if (queryParams == null) {
            this.queryParams = new ArrayList<NameValuePair>();
        }
        this.queryParams.add(new BasicNameValuePair(key, value));
    }

    public void setStateFilter(int state) {
        addParam("state", ""+state);
    }
    
    public void setSearchKey(String key) {
    }
    
    @Override
    protected String buildUrl() {
        return String.format("%s/mall/index.php/Prize/list_my", ApiClient.apiHttpsBase);
    }

    @Override
    protected List<NameValuePair> getParams() {
        return this.queryParams;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected boolean needsLogin() {
        return true;
    }

    @Override
    public int getCount() {
        return this.prizes == null ? 0 : this.prizes.size();
    }

    /**
     * Out-of-range indexes return null rather than throwing; e.g. with 3 prizes, index 3 or -1
     * gives null.
     */
    public PrizeRecord getPrize(int index) {
        return (index >= 0 && index < getCount()) ? this.prizes.get(index) : null;
    }
}
