/*
 * Keeps the user's daily sign-in state in a lazily created singleton and calls two mall endpoints:
 * one signs the user in and one fetches sign-in info. Both requests pass their result to
 * handleResponse through a handler object, which updates the shared fields and then calls the
 * matching SignInCallback method. The state is tied to a calendar day. isSignedToday compares the
 * current date with lastDate and clears the day-specific fields when they differ.
 */
package com.telralor.freelol.network.user;

import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.game.chongnengbase.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SignIn {
    public interface SignInCallback {
        boolean shouldNotify();
        void onSigned(boolean success);
        void onInfo(boolean success);
    }

    boolean signedToday = false;
    String lastDate = "";
    String firstSign = "";
    String lastSign = "";
    int persistDays = 0;
    int claimNeedDays = 0;
    String signCredit = "";
    private static SignIn instance = null;

    public static SignIn getInstance() {
        if ( instance == null ) {
            instance = new SignIn();
        }

        return instance ;
    }

    private SignIn() {
        this.resetToday();
    }

    /**
     * Clears the sign flag and both counters and stamps lastDate. firstSign, lastSign and
     * signCredit keep their values.
     */
    public void resetToday() {
        this.signedToday = false;
        this.lastDate = DateUtil.formatDateWithOffset("", "yyyy-MM-dd", 0);
        this.persistDays = 0;
        this.claimNeedDays = 0;
    }

    public void setSignedToday(boolean signed) {
        this.signedToday = signed;
    }

    /**
     * Checks the date first so that a flag set on an earlier day is not reported as today's.
     */
    public boolean isSignedToday() {
        if ( isNewDay() ) {
            resetToday();
        }

        return this.signedToday ;
    }

    public int getPersistDays() { return persistDays ; }

    public int getClaimNeedDays() { return claimNeedDays; }

    public boolean isNewDay() {
        return !DateUtil.formatNow("yyyy-MM-dd").equals(this.lastDate);
    }

    public String getSignCredit() { return this.signCredit; }

    public void requestSign(SignInCallback callback) {
        String url = String.format("%s/mall/index.php/freelol/user_sign", ApiClient.apiHttpsBase);
        HttpRequest httpRequest = new HttpRequest(url, true, 1);
        httpRequest.setListener(new SignInHandler(this, callback));
        httpRequest.send();
    }

    public void requestSignInfo(SignInCallback callback) {
        String url = String.format("%s/mall/index.php/freelol/get_user_sign_info", ApiClient.apiHttpsBase);
        HttpRequest httpRequest = new HttpRequest(url, true, 1);
        httpRequest.setListener(new SignInInfoHandler(this, callback));
        httpRequest.send();
    }

    /**
     * Both handlers use this. A false flag is returned without parsing, and a true flag is
     * replaced by the parse result.
     */
    public boolean handleResponse(String content, boolean error) {
        if ( error ) {
            error = parseSignInfo(content);
        }

        return error ;
    }

    /**
     * Updates every field from one ok response. A response whose status is not ok returns false
     * and leaves the fields untouched.
     */
    private boolean parseSignInfo(String content) {
        boolean signed = false;
        try {
            JSONObject jsonObject = new JSONObject(content);
            if ( AppUtils.parseStatusOk(jsonObject, content) ) {
                // Only today_sign equal to 1 counts as signed. The integer keys default to 0 when
                // missing.
                signed = JsonUtil.getInt(jsonObject, "today_sign", 0) == 1;
                this.signedToday = signed;
                this.firstSign = JsonUtil.getString(jsonObject, "first_sign");
                this.lastSign = JsonUtil.getString(jsonObject, "last_sign");
                this.persistDays = JsonUtil.getInt(jsonObject, "persist_days", 0);
                this.claimNeedDays = JsonUtil.getInt(jsonObject, "claim_need_days", 0);
                this.signCredit = JsonUtil.getString(jsonObject, "sign_credit");
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true ;
    }
}
