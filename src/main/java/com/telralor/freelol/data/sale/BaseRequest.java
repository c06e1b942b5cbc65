package com.telralor.freelol.data.sale;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.user.RoleInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A list request: sends the subclass's url and parameters through ApiClient (GET or form POST,
 * with the login fields when the subclass needs them), lets the subclass parse the answer into its
 * items, and tells the observer. With a page size, load(false) asks for the next page and
 * load(true) starts again from the first.
 */
public abstract class BaseRequest {
    private static final Logger log = Logger.getLogger(BaseRequest.class);
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    /** The category's game tag, category name and sale type, from setCategory. */
    protected String game = "";
    /** Shared by every list request: the category last set on any of them. */
    public static String category = "";
    protected GameCategory.SaleType saleType = GameCategory.SaleType.SaleType_Normal;
    /** The role whose camp, region and server filter the list; null for none. */
    protected RoleInfo roleInfo;
    private GameCategory gameCategory;

    private GoodsListObserver observer;
    private int pageSize = 0;
    /**
     * Pages loaded so far; the request sends page + 1, so the first request asks for page 1.
     */
    private int page = 0;
    /**
     * Stops a second load while one is running.
     */
    private boolean loading = false;
    /** Extra parameters sent with every load; a filter set to its default is not sent. */
    private final java.util.LinkedHashMap<String, String> filters = new java.util.LinkedHashMap<String, String>();

    public abstract int getCount();

    public abstract Object getItem(int position);

    protected abstract void clearItems();

    /** Parses the answer into the items; false when the status is not ok or it cannot be read. */
    public abstract boolean parseResponse(String content);

    protected abstract String buildUrl();

    protected List<NameValuePair> getParams() {
        return null;
    }

    /** METHOD_GET or METHOD_POST. */
    protected int getMethod() {
        return METHOD_POST;
    }

    protected boolean needsLogin() {
        return false;
    }

    /** null (the assistants lists, opened with no category) leaves the list without one. */
    public void setCategory(GameCategory gameCategory) {
        this.gameCategory = gameCategory;
        // With null, game, category and saleType keep their previous values.
        if (gameCategory == null) {
            return;
        }
        this.game = gameCategory.name;
        // Writes the static field, so it changes the category of every list request.
        category = gameCategory.categoryName;
        this.saleType = gameCategory.saleType;
    }

    public void setRoleDetail(RoleInfo.RoleDetail role) {
        this.roleInfo = role;
    }

    /** A "Param" setting of the category, def when there is no category or no such setting. */
    public String getSetting(String key, String def) {
        return gameCategory == null ? def : gameCategory.getParam(key, def);
    }

    /** Drops the items; the next load starts from the first page. */
    public void reset() {
        // With page 0, the next load(false) asks for page 1 again.
        page = 0;
        clearItems();
    }

    public void setObserver(GoodsListObserver observer) {
        this.observer = observer;
    }

    public void addFilter(String key, String value, String def) {
        // A null value or the default removes the filter, so the server sees it unset.
        if (value == null || value.equals(def)) {
            filters.remove(key);
        } else {
            filters.put(key, value);
        }
    }

    public void setPageSize(int size) {
        // 0 or less sends no paging parameters at all.
        this.pageSize = size;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void load(final boolean fromStart) {
        // A load while another runs is dropped, not queued; the observer hears nothing for it.
        if (loading) {
            return;
        }
        setLoading(true);
        if (fromStart) {
            // Only the counter goes back here; the old items stay until the answer arrives, and
            // also after a failed one.
            page = 0;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Subclass parameters come first, then the filters, then paging.
        List<NameValuePair> own = getParams();
        if (own != null) {
            params.addAll(own);
        }
        for (java.util.Map.Entry<String, String> filter : filters.entrySet()) {
            params.add(new BasicNameValuePair(filter.getKey(), filter.getValue()));
        }
        if (pageSize > 0) {
            // After two loaded pages, page is 2 and this asks for page 3.
            params.add(new BasicNameValuePair("page", String.valueOf(page + 1)));
            params.add(new BasicNameValuePair("pagesize", String.valueOf(pageSize)));
        }
        ApiClient.StringCallback callback = new ListCallback(fromStart);
        ApiClient client = GameApp.getDataManager(GameApp.getInstance());
        if (getMethod() == METHOD_GET) {
            client.getWithType(buildUrl(), null, params, needsLogin(), callback);
        } else {
            client.postForm(buildUrl(), params, needsLogin(), callback);
        }
    }

    void onLoaded(boolean fromStart, String body) {
        // Cleared first, so an observer may start the next load from onResult.
        setLoading(false);
        if (fromStart) {
            // Cleared on arrival and before parsing, so a fresh load replaces the list instead of
            // adding to it.
            clearItems();
        }
        boolean ok = parseResponse(body);
        String msg = "";
        if (ok) {
            // The page advances only on a parsed answer; after a failure the next load(false) asks
            // for the same page again.
            page++;
        } else {
            try {
                // msg is the server's "msg" text; a body that is not JSON leaves it "" and is
                // logged.
                msg = new JSONObject(body).optString("msg", "");
            } catch (Exception e) {
                log.error("bad answer from " + buildUrl(), e);
            }
        }
        notifyObserver(ok, msg);
    }

    void onFailed(String message) {
        setLoading(false);
        // The ApiClient message, or "" for null; the page does not advance.
        notifyObserver(false, message == null ? "" : message);
    }

    private void notifyObserver(boolean ok, String msg) {
        // With no observer or a dead view the result is dropped, but loading and page are already
        // updated.
        if (observer != null && observer.isViewAlive()) {
            observer.onResult(this, ok, msg);
        }
    }

    /**
     * Each load gets its own callback, which keeps that load's fromStart.
     */
    class ListCallback implements ApiClient.StringCallback {
        final boolean fromStart;

        ListCallback(boolean fromStart) {
            this.fromStart = fromStart;
        }

        @Override
        public void onSuccess(String body) {
            onLoaded(fromStart, body);
        }

        @Override
        public void onError(int code, String message) {
            onFailed(message);
        }
    }
}
