/*
 * A login-required request for the user's coupons, built on BaseRequest. Callers add filters with
 * setState and setCouponIds before the request is sent. The overrides give BaseRequest the URL,
 * parameters, method and login need. parseResponse then fills the coupon list, which getCount,
 * getItem and getCoupon read.
 */
package com.telralor.freelol.network.user;

import com.telralor.freelol.data.sale.BaseRequest;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponListRequest extends BaseRequest {

    /**
     * Flag values for setState: unused is 1, used is 2, expired is 4, and -1 means all states.
     */
    public final int STATE_UNUSED = 0x01 ;
    public final int STATE_USED = 0x02 ;
    public final int STATE_EXPIRED = 0x04;
    public final int STATE_ALL = -1 ;
    private ArrayList<Coupon> coupons = new ArrayList<Coupon>() ;
    /**
     * Stays null until addParam first runs, so getParams returns null when no filter was set.
     */
    ArrayList<NameValuePair> params;

    @Override
    public Object getItem(int position) {
        return getCoupon(position) ;
    }

    @Override
    protected void clearItems() {
        coupons.clear();
    }

    @Override
    public boolean parseResponse(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            if ( !AppUtils.parseStatusOk(jsonObj, response) ) {
                return false ;
            }

            JSONArray array = jsonObj.getJSONArray("items");
            for ( int i = 0 ; i < array.length() ; ++i ) {
                JSONObject item = (JSONObject)array.get(i);
                Coupon coupon = Coupon.fromJson(item) ;
                if ( coupon != null ) {
                    this.coupons.add(coupon);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Each call appends, so calling setState twice sends two state entries.
     */
    private void addParam(String key, String val) {
        if ( this.params == null ) {
            this.params = new ArrayList<NameValuePair>() ;
        }

        this.params.add(new BasicNameValuePair(key, val)) ;
    }

    public void setState(int state) {
        addParam("state", state + "");
    }

    /**
     * Joins the ids with commas, so {"7","9","12"} becomes "7,9,12". A null or empty array adds no
     * parameter.
     */
    public void setCouponIds(String[] couponIds) {
        if (couponIds == null || couponIds.length == 0) {
            return ;
        }

        StringBuffer ids = new StringBuffer() ;
        for ( int i = 0 ; i < couponIds.length ; ++i ) {
            if ( i != 0 ) {
                ids.append(',');
            }

            ids.append(couponIds[i]);
        }

        addParam("user_coupon_ids", ids.toString());
    }

    @Override
    protected String buildUrl() {
        return String.format("%s/mall/index.php/Coupon/list_my", ApiClient.apiHttpsBase);
    }

    @Override
    protected List<NameValuePair> getParams() {
        return params ;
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
        return this.coupons == null ? 0 : this.coupons.size() ;
    }

    /**
     * Out-of-range positions, including negative ones, return null instead of throwing.
     */
    public Coupon getCoupon(int position) {
        return position >= 0 && position < getCount() ? this.coupons.get(position) : null ;
    }
}
