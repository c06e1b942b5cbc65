/*
 * Holds the user's profile as a string map and syncs it with three mall endpoints: view, update
 * and key-info update. The requestUserInfo response goes through UserInfoHandler to
 * handleInfoResult, which fills the map and calls onStart on the listener. Both update calls build
 * a json_user parameter from the map and, through their handlers, end in handleKeyResult and
 * onFinish. The listener is shared: each update call replaces it, and isReady, which every handler
 * checks, reads whichever listener is current.
 */
package com.telralor.freelol.network.user;

import android.content.Context;

import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.network.ProgressListener;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.CryptoUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {

    /**
     * Map keys used by callers and by isSensitiveKey. parseUserInfo stores server keys exactly as
     * they arrive, so these must match the response's names.
     */
    public static final String NICKNAME = "nickname";
    public static final String MAIL = "mail";
    public static final String QQ = "qq";
    public static final String WEIXIN = "weixin";
    public static final String REAL_NAME = "real_name";
    public static final String ID_CARD = "idcard";
    public static final String TRADE_PASSWORD = "trade_password";

    /**
     * Set to the transport flag of the last info response, before parsing.
     */
    boolean loaded = false ;
    private ProgressListener listener ;
    /**
     * Sensitive entries are held in their CryptoUtils.encrypt form only when written through
     * setValue.
     */
    private HashMap<String, String> values = new HashMap<String, String>() ;
    private Context context = null ;

    public UserProfile(Context context, ProgressListener listener) {
        this.context = context ;
        this.listener = listener ;
    }

    public void attach(Context context, ProgressListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestUserInfo() {
        String url = String.format("%s/mall/index.php/user/view_user_info", ApiClient.apiHttpsBase);
        HttpRequest request = new HttpRequest(url, true, 1);
        request.setListener(new UserInfoHandler(this));
        request.send();
    }

    /**
     * Replaces the shared listener, then posts only the keys named in the array, or the whole map
     * when the array is null.
     */
    public void updateUserInfo(ProgressListener listener, String[] array) {
        this.listener = listener ;
        String url = String.format("%s/mall/index.php/user/update_user_info", ApiClient.apiHttpsBase);
        HttpRequest request = new HttpRequest(url, true, 1);
        request.setListener(new UserUpdateHandler(this));
        String json = buildJson( array );
        request.addParam("json_user", json);
        request.send();
    }

    public void updateUserKeyInfo(ProgressListener listener, String[] array) {
        this.listener = listener ;
        String url = String.format("%s/mall/index.php/user/update_user_key_info", ApiClient.apiHttpsBase);
        HttpRequest request = new HttpRequest(url, true, 1);
        request.setListener(new UserKeyUpdateHandler(this));
        String json = buildJson(array);
        request.addParam("json_user", json);
        request.send();
    }

    /**
     * False when there is no listener. Otherwise the listener's own isListening decides whether
     * results are delivered.
     */
    public boolean isReady() {
        return this.listener == null ? false : this.listener.isListening() ;
    }

    /**
     * Results are dropped when not ready. A true flag is narrowed to the parse result, so onStart
     * gets true only for a transport success with an ok status.
     */
    public void handleInfoResult(String result, boolean success) {
        if ( this.isReady() && this.listener != null) {
            this.loaded = success ;
            if ( success ) {
                success = this.parseUserInfo(result) ;
            }
            listener.onStart(success);
        }
    }

    /**
     * On a true flag, the body's status decides success and infoStr stays empty. On a false flag,
     * the server message is taken from the body and passed to onFinish.
     */
    public void handleKeyResult(String result, boolean success) {
        if ( this.isReady() && this.listener != null) {
            String infoStr = "";
            if ( success ) {
                success = AppUtils.parseStatusOk( (JSONObject)null,result);
            } else {
                infoStr = AppUtils.parseMessage((JSONObject)null, result, "");
            }
            this.listener.onFinish(success, infoStr);
        }
    }

    // Values under these keys are stored encrypted
    private boolean isSensitiveKey(String key) {
        String[] keys = new String[]{MAIL, QQ, WEIXIN, ID_CARD } ;
        for ( int i = 0 ; i < keys.length ; ++i ) {
            if ( key.equals(keys[i]) ) {
                return true;
            }
        }
        return false;
    }

    public int size() { return values.size(); }

    /**
     * Missing or empty values come back as "" without decryption. Other values under sensitive
     * keys are decrypted, including ones stored raw by putValue.
     */
    public String getValue(String key) {
        String v = values.get(key) ;
        if ( v == null || v.length() == 0 ) {
            v = "" ;
        } else {
            if ( isSensitiveKey(key) ) {
                v = CryptoUtils.decrypt(v);
            }
        }
        return v ;
    }

    /**
     * Stores the value as given, with no encryption even for sensitive keys. parseUserInfo writes
     * through this path.
     */
    public void putValue(String key, String val) {
        values.put(key, val) ;
    }

    /**
     * Encrypts sensitive values before storing them, so the decryption in getValue reverses it.
     */
    public void setValue(String key, String val) {
        values.remove(key);
        if ( isSensitiveKey(key) ) {
            val = CryptoUtils.encrypt(val);
        }

        putValue(key, val);
    }

    /**
     * With a null array, every map entry is written, with commas between all but the last. With an
     * array, only listed keys that have a non-null value are written. Returns "" when nothing was
     * written, for example an array {"nickname","qq"} when neither key is in the map.
     */
    private String buildJson(String[] array) {
        StringBuilder jsonStr = new StringBuilder() ;
        jsonStr.append('{');

        int index = 0;
        if ( array == null ) {
            int len = values.size() ;
            for (Map.Entry<String, String> entry : values.entrySet()) {
                jsonStr.append(String.format("", entry.getKey(), entry.getValue()));
                if ( index != len - 1 ) {
                    jsonStr.append(',');
                }
                index += 1;
            }
        } else {
            int len = array.length ;
            for ( int i = 0 ; i < len ; ++i ) {
                String val = values.get(array[i]);
                if ( val != null ) {
                    if ( index != 0 ) {
                        jsonStr.append(',');
                    }
                    jsonStr.append(String.format("", array[i], val));
                    index += 1;
                }
            }
        }
        jsonStr.append('}');
        return index == 0 ? "" : jsonStr.toString();
    }

    /**
     * Copies every top-level key of an ok response into the map without clearing earlier values. A
     * non-ok status returns false.
     */
    private boolean parseUserInfo(String jsonContent) {
        try {
            JSONObject jsonObject = new JSONObject(jsonContent);
            if ( AppUtils.parseStatusOk(jsonObject, jsonContent) ) {
                Iterator<String> keys = jsonObject.keys() ;
                while ( keys.hasNext() ) {
                    String key = keys.next() ;
                    String val = toStringValue(jsonObject.opt(key)) ;
                    this.putValue(key, val);
                }
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true ;
    }

    /**
     * Strings pass through and other values use String.valueOf. A null or a JSON null, whose text
     * is "null", becomes null. For example, 12 gives "12".
     */
    String toStringValue(Object val) {
        if ( val instanceof String ) {
            return (String)val ;
        }
        if ( val != null ) {
            String valStr = String.valueOf(val) ;
            if ( valStr != null ) {
                if ( !valStr.equals("null")) {
                    return valStr ;
                }
            }
        }

        return null ;
    }

    boolean isLoaded() {
        return this.loaded ;
    }

    /**
     * True only when both nickname and the decrypted qq value are non-empty.
     */
    public boolean hasBasicInfo() {
        return getValue(NICKNAME).length() == 0 || getValue(QQ).length() == 0 ? false : true ;
    }
}
