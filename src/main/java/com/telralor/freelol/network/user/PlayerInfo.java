/*
 * Holds one player's account identity, session, display name, auth and ranking data as public
 * fields, with accessors that return defaults instead of missing or unauthorized data. Auth
 * getters read duanwei only when it exists and authFlag is 1, and the name, icon and score getters
 * also need a nonzero duanweiScore. Rank getters fall back to 0 or null while rankStats is null,
 * and the rank setters create it on first use.
 */
package com.telralor.freelol.network.user;

import com.telralor.game.chongnengbase.Md5Util;

public class PlayerInfo {

    public static final String SID_KEY = "sid";
    public static final String ACCID_KEY = "accid";
    public static final String UUID_KEY = "uuid";
    public static final String SELLER_UUID_KEY = "seller_uuid";
    public String userId;
    public String uuid;
    public String sessionId;
    public String password;
    public String nickname;
    public String displayNameOverride; // displayName overrides nickname
    public boolean hasExtra = false;
    /** Whether the player may set a daily order limit on a help-other offer; nothing sets it yet. */
    public boolean canSetMaxQtyPerDay = false;
    public boolean locked;
    public int flags = 0;
    public int rank;
    public int level;
    public ContactInfo contact;
    public RankStats rankStats;
    public DuanweiInfo duanwei;
    public String avatarDefault = "head_def";
    public String avatarLink;
    /**
     * The value 1 means logged in: markLoggedIn sets it, and both isLoggedIn and isDepositEnabled
     * test it, so this one flag drives both answers.
     */
    public int loginState;

    public String sellerKey;

    public static class ContactInfo {
        public String accountId;
        public String accountNo;
        public String accountSub;
        public String accountName;
    }

    /**
     * UserInfoCallback fills rankScore from honor_credit and authRank from purchase_credit. The
     * two NamedCount entries are created with the object, so their name and count can be written
     * without a null check.
     */
    public static class RankStats {
        public int rankScore;
        public int authRank;
        public NamedCount authDuanwei = new NamedCount();
        public NamedCount maxDuanwei = new NamedCount();
    }

    public static class DuanweiInfo {
        public int authFlag;
        public String authTitle;
        public String authCode;

        public int authLevel;
        public int duanweiScore;
        public String duanweiName;
        public String duanweiIcon;
        public int weight;
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * RoleManager.getPrefsName formats this Md5Util.md5Hex result into the per-user preferences
     * file name, so changing how it is derived leaves earlier saved settings under a name no
     * longer read.
     */
    public String getEncodedUserId() {
        return Md5Util.md5Hex(this.userId);
    }

    public String getUserUuid() {
        return this.userId;
    }

    public String getUuid() {
        return this.uuid;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getPassword() {
        return this.password;
    }


    /**
     * Falls back to nickname only when displayNameOverride is the empty string; e.g. override ""
     * and nickname "N" give "N", while after setAuthCode("X1") the result is "X1".
     */
    public String getDisplayName() {
        return this.displayNameOverride.isEmpty() ? this.nickname : this.displayNameOverride;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isLoggedIn() {
        return this.loginState == 1;
    }

    /**
     * The commodity deposit is a seller's: loginState holds the login's "isseller" flag.
     */
    public boolean isDepositEnabled() {
        return this.loginState == 1;
    }

    public void markLoggedIn() {
        this.loginState = 1;
    }

    public boolean isAuthorized() {
        return this.duanwei != null ? (this.duanwei.authFlag == 1) : false;
    }

    public String getAuthName() {
        return this.isAuthorized() ? this.duanwei.authTitle : "";
    }

    public String getAuthCode() {
        return this.isAuthorized() ? this.duanwei.authCode : "";
    }

    /**
     * Writes the code both into duanwei and into displayNameOverride, so getDisplayName shows the
     * code from then on; duanwei must already be set.
     */
    public void setAuthCode(String authCode) {
        this.duanwei.authCode = authCode;
        this.displayNameOverride = authCode;
    }

    /**
     * Needs authorization and a nonzero score, so after clearAuth zeroes the score, the name, icon
     * and score getters return "" and 0.
     */
    public boolean hasDuanwei() {
        return this.isAuthorized() && this.duanwei.duanweiScore != 0;
    }

    public String getDuanweiName() {
        return this.hasDuanwei() ? this.duanwei.duanweiName : "";
    }

    public String getDuanweiIcon() {
        return this.hasDuanwei() ? this.duanwei.duanweiIcon : "";
    }

    public int getDuanweiScore() {
        return this.hasDuanwei() ? this.duanwei.duanweiScore : 0;
    }

    public int getAuthLevel() {
        return this.isAuthorized() ? this.duanwei.authLevel : 0;
    }

    /**
     * Resets flag, title, level, score, name and icon, but keeps authCode and weight; does nothing
     * while duanwei is null.
     */
    public void clearAuth() {
        if (this.duanwei != null) {
            this.duanwei.authFlag = 0;
            this.duanwei.authTitle = null;
            this.duanwei.authLevel = 0;
            this.duanwei.duanweiScore = 0;
            this.duanwei.duanweiName = null;
            this.duanwei.duanweiIcon = null;
        }
    }

    /**
     * getRankWeight and setRankWeight use RankStats.rankScore, while getRankScore and setRankScore
     * use authRank.
     */
    public int getRankWeight() {
        return this.rankStats != null ? this.rankStats.rankScore : 0;
    }

    public int getRankScore() {
        return this.rankStats != null ? this.rankStats.authRank : 0;
    }

    public NamedCount getAuthDuanwei() {
        return this.rankStats != null ? this.rankStats.authDuanwei : null;
    }

    public NamedCount getMaxDuanwei() {
        return this.rankStats != null ? this.rankStats.maxDuanwei : null;
    }

    /**
     * Creates rankStats on first write, so after either setter the getters read real values
     * instead of their 0 or null fallbacks.
     */
    public void setRankWeight(int weight) {
        if (this.rankStats == null) {
            this.rankStats = new RankStats();
        }
       this.rankStats.rankScore = weight;
    }

    public void setRankScore(int score) {
        if (this.rankStats == null) {
            this.rankStats = new RankStats();
        }
        this.rankStats.authRank = score;
    }
}
