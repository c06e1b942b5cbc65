/*
 * Keeps the logged-in player's state: a PlayerInfo, role lists grouped by game, lazily built
 * profile and bank caches, and settings in SharedPreferences. Role data flows from loadRoles
 * through RoleListCallback into parseRoles, which rebuilds the lists and marks each game's
 * selected role from the saved default; setDefaultRole, saveRole and deleteRole then edit the
 * in-memory lists. The auto-login flag uses a fixed preferences file, the other settings the file
 * named by getPrefsName. Changes are announced through notifyDataChanged, whose global stamp
 * isUserChanged compares against.
 */
package com.telralor.freelol.network.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.GlobalAttr;
import com.telralor.freelol.data.CacheData;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.network.ProgressListener;
import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.roots.ContextHolderBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoleManager extends ContextHolderBase {

    /**
     * Type codes passed to notifyDataChanged; only ITEM_TYPE_2 triggers extra work there.
     */
    public static final int ITEM_TYPE_0 = 0;
    public static final int ITEM_TYPE_1 = 1;
    /**
     * 签到
     */
    public static final int ITEM_TYPE_2 = 2;
    /**
     * 等级积分,角色认证
     */
    public static final int ITEM_TYPE_3 = 3;
    /**
     * 游戏角色
     */
    public static final int ITEM_TYPE_4 = 4;
    public static final int ITEM_TYPE_5 = 5;

    /**
     * Key of the global value that notifyDataChanged stamps with the current time in milliseconds
     * and getLastUserKey reads back.
     */
    private static final String USER_DATA_CHANGED_KEY = "UserDataChanged";

    static final String ROLE_DEFAULT_GAME = "roledefaultgame";

    private static final Logger LOGGER = Logger.getLogger(RoleManager.class);
    private static final String PHONE_INFO_SPF_NAME = "Phone_Common_Info_Spf";

    /**
     * Separate from roleListMap: getOrCreateRole keys it by game and stores one placeholder role
     * per game, and clearCache leaves it in place.
     */
    private Map<String, RoleInfo.RoleDetail> roleByIdMap;
    /**
     * Role lists per game, rebuilt by parseRoles and edited by saveRole and deleteRole; a game has
     * a list only after a role for it was parsed or saved.
     */
    private Map<String, List<RoleInfo.RoleDetail>> roleListMap;

    UserProfile gameRoles;
    PlayerInfo playerInfo;

    String playerDetailShowKey = "PlayerDatailShow";
    String sellerDetailShowKey = "SellerDatailShow";

    String autoLoginKey = "auto_login";

    BankManager personalCache;

    CacheData cacheData;

    public RoleManager(Context ctx) {
        super(ctx);
    }

    @Override
    public void onInit() {
    }

    /**
     * When the settings manager reports a login, playerInfo must already be set, because its
     * encoded user id is formatted into the name. Otherwise the unformatted pattern itself is the
     * file name, so all settings saved while logged out share one file.
     */
    String getPrefsName() {
        String prefsName = "personal_Common_Info%s";

        if (GameApp.getSettingsManager(this.getContext()).isLoggedIn()) {
            prefsName = String.format("personal_Common_Info%s", this.playerInfo.getEncodedUserId());
        }

        return prefsName;
    }

    /**
     * Drops role lists, player info and the profile cache; personalCache, cacheData and
     * roleByIdMap stay, and the next getPlayerInfo call creates an empty PlayerInfo.
     */
    public void clearCache() {
        if (this.roleListMap != null) {
            this.roleListMap.clear();
        }
        this.playerInfo = null;
        this.gameRoles = null;
    }

    /**
     * Logs in again with the saved account.
     */
    public void relogin() {
        GameApp.getSettingsManager(getContext()).loginWithSavedAccount(null);
    }

    /**
     * Replaces the cached game data; null clears the cache.
     */
    public void setCacheData(CacheData data) {
        this.cacheData = data;
        if (data == null) {
            clearCache();
        }
    }

    public PlayerInfo getPlayerInfo() {
        if (this.playerInfo == null) {
            this.playerInfo = new PlayerInfo();
        }
        return this.playerInfo;
    }

    /**
     * Looks up by game only. With create set, a missing entry is built with a fixed placeholder
     * name and empty region, server and camp, then stored so later calls return the same object;
     * without create a miss returns null.
     */
    public RoleInfo.RoleDetail getOrCreateRole(String game, boolean create) {
        RoleInfo.RoleDetail detail = null;
        if (this.roleByIdMap != null) {
            detail = this.roleByIdMap.get(game);
        }

        if (detail == null && create) {
            if (this.roleByIdMap == null) {
                this.roleByIdMap = new HashMap<String, RoleInfo.RoleDetail>();
            }

            detail = new RoleInfo.RoleDetail();
            detail.roleName = "游客";
            detail.game = game;
            detail.region = "";
            detail.server = "";
            detail.camp = "";
            this.roleByIdMap.put(game, detail);
        }

        return detail;
    }

    public RoleInfo.RoleDetail getRoleAt(String game, int index) {
        List<RoleInfo.RoleDetail> roles = this.getRoleList(game);
        if (roles != null && index >= 0 && index < roles.size()) {
            return roles.get(index);
        }
        return null;
    }

    /**
     * Returns the first role marked selected, else the first role; e.g. [A, B selected] gives B
     * and [A, B] with none selected gives A. Null when the game has no roles.
     */
    public RoleInfo.RoleDetail findDefaultRole(String game, @Nullable Integer index) {
        List<RoleInfo.RoleDetail> roles = this.getRoleList(game);
        if (roles != null && roles.size() > 0) {
            int i = -1;
            RoleInfo.RoleDetail detail = null;
            for (RoleInfo.RoleDetail role : roles) {
                ++i;
                if (role.selected) {
                    detail = role;
                    if (index != null) {
                        index = Integer.valueOf(i);
                    }
                    break;
                }
            }

            if (detail == null) {
                index = 0;
                detail = roles.get(index);
            }
            return detail;
        }
        return null;
    }

    public List<RoleInfo.RoleDetail> getRoleList(String game) {
        return this.roleListMap != null ? this.roleListMap.get(game) : null;
    }

    /**
     * A null game or name removes the saved entry and still notifies. Otherwise every role whose
     * summary matches case-insensitively is selected and the rest are cleared, so a name that
     * matches nothing leaves none selected yet is still saved. Preferences are written only when
     * the game already has a list; the notification fires either way.
     */
    public void setDefaultRole(String game, String roleName) {
        SharedPreferences spf = context.getSharedPreferences(this.getPrefsName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        if (game == null || roleName == null) {
            editor.remove(game);
            editor.commit();
            notifyDataChanged(ITEM_TYPE_4);
            return;
        }

        if (this.roleListMap != null) {
            List<RoleInfo.RoleDetail> roles = this.roleListMap.get(game);
            if (roles != null) {
                for (RoleInfo.RoleDetail role : roles) {
                    if (!role.summary.equalsIgnoreCase(roleName)) {
                        role.selected = false;
                    } else {
                        role.selected = true;
                    }
                }

                editor.putString(game, roleName);
                editor.putString(ROLE_DEFAULT_GAME, game);
                editor.commit();
            }
        }

        notifyDataChanged(ITEM_TYPE_4);
    }

    /**
     * i starts at -1 and rises once per element, so return ++i yields the zero-based position;
     * e.g. a match on the second role returns 1. Ids compare case-sensitively, while
     * indexOfRoleByName ignores case.
     */
    private int indexOfRoleById(String game, String id) {
        if (this.roleListMap != null) {
            List<RoleInfo.RoleDetail> roles = this.roleListMap.get(game);
            if (roles != null) {
                int i = -1;
                for (RoleInfo.RoleDetail detail : roles) {
                    if (detail.roleId.equals(id)) {
                        return ++i;
                    }
                    ++i;
                }
            }
        }

        return -1;
    }

    private int indexOfRoleByName(String game, String roleName) {

        if (game != null && roleName != null && this.roleListMap != null) {
            List<RoleInfo.RoleDetail> roles = this.roleListMap.get(game);
            if (roles != null) {
                int i = -1;
                for (RoleInfo.RoleDetail detail : roles) {
                    if (detail.summary.equalsIgnoreCase(roleName)) {
                        return ++i;
                    }
                    ++i;
                }
            }
        }

        return -1;
    }

    public boolean hasRole(String game, String role) {
        return this.indexOfRoleByName(game, role) >= 0;
    }

    /**
     * The reply goes through RoleListCallback, which runs parseRoles before the caller's listener
     * hears the result.
     */
    public void loadRoles(final ResultListener callback) {
        String url = ApiClient.apiHttpsBase + "/mall/index.php/player/gameroles/my_roles";
        new HttpRequest(url, true, 0).execute(new RoleListCallback(this, callback));
    }

    /**
     * Clears existing lists first, so each reply replaces every game's roles; roles are grouped by
     * their game field in reply order. A JSONException part way through keeps the items added so
     * far but skips applyDefaultRoles.
     */
    void parseRoles(JSONObject json) {
        if (this.roleListMap == null) {
            this.roleListMap = new HashMap<String, List<RoleInfo.RoleDetail>>();
        } else {
            this.roleListMap.clear();
        }

        try {
            JSONArray items = json.getJSONArray("roles");
            int size = items.length();
            for (int i = 0; i < size; ++i) {
                JSONObject obj = items.getJSONObject(i);
                RoleInfo.RoleDetail detail = RoleInfo.RoleDetail.fromJsonObject(obj);

                List<RoleInfo.RoleDetail> array = this.roleListMap.get(detail.game);
                if (array == null) {
                    array = new ArrayList<RoleInfo.RoleDetail>();
                    array.add(detail);
                    this.roleListMap.put(detail.game, array);
                } else {
                    array.add(detail);
                }
            }

            // apply default roles
            this.applyDefaultRoles();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each game, selects the first role whose summary exactly matches the saved default,
     * falling back to the first role when no name is saved or none matches; e.g. saved "B" with
     * roles [A, B] selects B. Other roles' flags are not cleared here, and roleListMap must exist,
     * which parseRoles ensures.
     */
    private void applyDefaultRoles() {
        SharedPreferences spf = context.getSharedPreferences(this.getPrefsName(), Context.MODE_PRIVATE);
        for (Map.Entry<String, List<RoleInfo.RoleDetail>> entry : this.roleListMap.entrySet()) {
            String roleName = spf.getString(entry.getKey(), "");
            boolean applied = false;

            List<RoleInfo.RoleDetail> items = entry.getValue();
            if (items != null && items.size() > 0) {
                if (!roleName.isEmpty()) {
                    for (RoleInfo.RoleDetail item : items) {
                        if (item.summary.equals(roleName)) {
                            applied = true;
                            item.selected = true;
                            break;
                        }
                    }
                }

                if (!applied) {
                    items.get(0).selected = true;
                }
            }
        }
    }

    /**
     * Replaces an existing role found by id, else by summary, copying its selected flag so the
     * default survives an edit; otherwise appends. A game seen for the first time gets a new list
     * holding only this role. Always returns true.
     */
    public boolean saveRole(RoleInfo.RoleDetail role) {
        if (this.roleListMap == null) {
            this.roleListMap = new HashMap<String, List<RoleInfo.RoleDetail>>();
        }

        List<RoleInfo.RoleDetail> roles = this.roleListMap.get(role.game);
        if (roles == null) {
            roles = new ArrayList<RoleInfo.RoleDetail>();
            roles.add(role);
            this.roleListMap.put(role.game, roles);
        } else {
            int index = this.indexOfRoleById(role.game, role.roleId);
            if (index < 0) {
                index = this.indexOfRoleByName(role.game, role.summary);
            }

            if (index >= 0) {
                role.selected = roles.get(index).selected;
                roles.set(index, role);
            } else {
                roles.add(role);
            }
        }

        notifyDataChanged(ITEM_TYPE_4);

        return true;
    }

    /**
     * Only asks the server to remove the role; the local lists change only through deleteRole.
     */
    public void removeRemoteRole(RoleInfo.RoleDetail role, ApiClient.ResultCallback callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("game", role.game));
        params.add(new BasicNameValuePair("role", role.roleName));
        params.add(new BasicNameValuePair("server", role.server));

        String url = ApiClient.apiHttpsBase + "/mall/index.php/player/gameroles/remove";
        GameApp.getDataManager(this.getContext()).postForm(url, params, true, callback);
    }

    /**
     * Removes only the first role whose summary matches exactly, then notifies; returns false
     * without notifying when there is no map, no list for the game or no match.
     */
    public boolean deleteRole(RoleInfo.RoleDetail role) {
        if (this.roleListMap == null) {
            return false;
        }

        List<RoleInfo.RoleDetail> roles = this.roleListMap.get(role.game);
        if (roles != null) {

            Iterator<RoleInfo.RoleDetail> it = roles.iterator();
            while (it.hasNext()) {
                RoleInfo.RoleDetail detail = it.next();
                if (detail.summary.equals(role.summary)) {
                    it.remove();
                    notifyDataChanged(ITEM_TYPE_4);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Stored in the per-user preferences; when never set, the player flag reads as true and the
     * seller flag as false.
     */
    public void setPlayerDetailShow(boolean ok) {
        SharedPreferences spf = context.getSharedPreferences(this.getPrefsName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spf.edit();

        edit.putBoolean(this.playerDetailShowKey, ok);
        edit.commit();
    }

    public boolean isPlayerDetailShow() {
        SharedPreferences spf = context.getSharedPreferences(this.getPrefsName(), Context.MODE_PRIVATE);
        return spf.getBoolean(this.playerDetailShowKey, true);
    }


    public void setSellerDetailShow(boolean ok) {
        SharedPreferences spf = context.getSharedPreferences(this.getPrefsName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = spf.edit();

        edit.putBoolean(this.sellerDetailShowKey, ok);
        edit.commit();
    }

    public boolean isSellerDetailShow() {
        SharedPreferences spf = context.getSharedPreferences(this.getPrefsName(), Context.MODE_PRIVATE);
        return spf.getBoolean(this.sellerDetailShowKey, false);
    }

    /**
     * A loaded profile answers at once with onStart(true) and no request; otherwise the existing
     * UserProfile is reattached to the new listener, or one is created, and a fresh request is
     * made.
     */
    public void loadGame(ProgressListener callback) {
        if (this.gameRoles != null && this.gameRoles.isLoaded()) {
            callback.onStart(true);
        } else {
            if (this.gameRoles == null) {
                this.gameRoles = new UserProfile(this.getContext(), callback);
            } else {
                this.gameRoles.attach(this.getContext(), callback);
            }
            this.gameRoles.requestUserInfo();
        }
    }

    public UserProfile getGameIfReady() {
        return (this.gameRoles != null && this.gameRoles.isLoaded()) ? this.gameRoles : null;
    }


    /**
     * A null or empty number removes the entry, after which getPersonalBank returns "".
     */
    public void setPersonalBank(String bankNumber) {
        SharedPreferences spf = context.getSharedPreferences(this.getPrefsName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        if (bankNumber == null || bankNumber.isEmpty()) {
            editor.remove("personalbank");
            editor.commit();
        } else {
            editor.putString("personalbank", bankNumber);
            editor.commit();
        }
    }

    public String getPersonalBank() {
        SharedPreferences spf = context.getSharedPreferences(this.getPrefsName(), Context.MODE_PRIVATE);
        return spf.getString("personalbank", "");
    }

    /**
     * Same pattern as loadGame, except that force skips the loaded check and always requests the
     * bank list again.
     */
    public void loadPersonal(boolean force, BankManager.BankListener callback) {
        if (force == false && this.personalCache != null && this.personalCache.isLoaded()) {
            callback.onResult(true);
        } else {
            if (this.personalCache == null) {
                this.personalCache = new BankManager(this.getContext(), callback);
            } else {
                this.personalCache.attach(this.getContext(), callback);
            }
            this.personalCache.requestBankList();
        }
    }

    /**
     * Re-reads the account balance (money/get_balance); the listener gets onStart, then onFinish
     * with the reply.
     */
    public void refreshBalance(final ProgressListener callback) {
        // onStart runs synchronously, before the request is built.
        callback.onStart(false);
        String url = ApiClient.apiHttpsBase + "/mall/index.php/money/get_balance";
        HttpRequest request = new HttpRequest(url, true, HttpRequest.POST);
        request.setListener(new ResultListener() {
            @Override
            public boolean isListening() {
                return callback.isListening();
            }

            @Override
            public void onResult(Object result, String data, boolean succeeded) {
                callback.onFinish(succeeded, data);
            }
        });
        request.send();
    }

    public BankManager getPersonalIfReady() {
        return (this.personalCache != null && this.personalCache.isLoaded()) ? this.personalCache : null;
    }

    /**
     * Kept in a fixed preferences file, so the flag is not tied to the encoded user id; it reads
     * as true when never set.
     */
    public void setAutoLogin(boolean autoLogin) {
        SharedPreferences spf = this.context.getSharedPreferences(PHONE_INFO_SPF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean(this.autoLoginKey, autoLogin);
        editor.commit();
    }

    public boolean isAutoLogin() {
        SharedPreferences spf = this.context.getSharedPreferences(PHONE_INFO_SPF_NAME, Context.MODE_PRIVATE);
        return spf.getBoolean(this.autoLoginKey, true);
    }

    /**
     * Each call replaces the global stamp with the current time, so a token read earlier through
     * getLastUserKey stops matching. Only ITEM_TYPE_2 does more, resetting today's sign-in state;
     * ITEM_TYPE_1 passes the outer check but does nothing extra.
     */
    public static void notifyDataChanged(int type) {
        GlobalAttr.setValue(USER_DATA_CHANGED_KEY, "" + System.currentTimeMillis());

        if (type == ITEM_TYPE_1 || type == ITEM_TYPE_2) {
            if (type == ITEM_TYPE_2) {
                SignIn.getInstance().resetToday();
            }
        }
    }

    /**
     * A null or empty token always counts as changed; otherwise the result is false only when the
     * token equals the current stamp, e.g. one read from getLastUserKey with no notifyDataChanged
     * call since.
     */
    public static boolean isUserChanged(@Nullable String token) {

        if (token == null || token.equals("")) {
            return true;
        }

        boolean changed = true;
        String prev = getLastUserKey();
        if (prev != null && prev.equals(token)) {
            changed = false;
        }
        return changed;
    }

    public static String getLastUserKey() {
        String tick = GlobalAttr.getValue(USER_DATA_CHANGED_KEY);
        return tick == null ? GlobalAttr.getValue(USER_DATA_CHANGED_KEY) : tick;
    }

    /**
     * The reply is handled by UserInfoCallback, which writes credit and duanwei figures into
     * playerInfo and notifies with ITEM_TYPE_3; no caller listener is involved.
     */
    public void loadUserInfo() {

        String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/get_user_lol_info";
        HttpRequest httpTask = new HttpRequest(url, true, 0);
        httpTask.setListener(new UserInfoCallback(this));
        httpTask.send();
    }
}
