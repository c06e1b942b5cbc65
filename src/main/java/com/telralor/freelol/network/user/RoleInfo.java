/*
 * Describes a player's game role: game, region, server, name and other attributes, plus an
 * authentication status given as one of the AUTH_ constants. RoleDetail extends it with extra
 * slots and a selection flag. It builds instances either from a Gson-mapped RoleJson or directly
 * from a JSONObject, and both paths end by recomputing summary. The class is Serializable, and
 * RoleDetail inherits that.
 */
package com.telralor.freelol.network.user;

import com.telralor.freelol.util.JsonUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class RoleInfo implements Serializable {
    /**
     * Values for authState. isAuth is a separate integer read from is_auth.
     */
    public static final int AUTH_NONE = 0;
    public static final int AUTH_PENDING = 1;
    public static final int AUTH_PASSED = 2;
    public static final int AUTH_FAILED = 3;
    public String game;
    public String region;
    public String server;
    public String roleName;
    public String summary;
    public String roleId;
    public String camp;
    public String ext1;
    public String ext2;
    public String ext3;
    public String note;
    public String remark;
    public int isAuth;
    public int authState;
    public String profession;
    public String talent;
    public String ext4;

    public static class RoleDetail extends RoleInfo {
        public String ext5 = "";
        public String ext6 = "";
        public String ext7 = "";
        public String ext8 = "";
        public Boolean selected = false;

        public RoleDetail() {
        }

        /**
         * Concatenates without separators, so roleName "Ann", game "G", region "East" and server
         * "S1" give "AnnGEastS1". A null part appears as the text "null".
         */
        public void refreshSummary() {
            this.summary = this.roleName + this.game + this.region + this.server;
        }

        /**
         * Copies the RoleJson fields across. RoleJson's ext1, ext2 and ext3 go into ext2, ext3 and
         * ext4, role becomes roleName, and ext1 is left null.
         */
        public static RoleDetail fromJson(RoleJson roleJson) {
            RoleDetail roleDetail = new RoleDetail();
            roleDetail.roleId = roleJson.roleId;
            roleDetail.game = roleJson.game;
            roleDetail.roleName = roleJson.role;
            roleDetail.camp = roleJson.camp;
            roleDetail.ext2 = roleJson.ext1;
            roleDetail.ext3 = roleJson.ext2;
            roleDetail.profession = roleJson.profession;
            roleDetail.talent = roleJson.talent;
            roleDetail.ext4 = roleJson.ext3;
            roleDetail.region = roleJson.region;
            roleDetail.server = roleJson.server;
            roleDetail.refreshSummary();
            return roleDetail;
        }

        /**
         * The defaults are empty strings, and 0 for is_auth and auth_state. Summary is rebuilt
         * last so it reflects the values just read.
         */
        public static RoleDetail fromJsonObject(JSONObject jsonObject) {
            RoleDetail roleDetail = new RoleDetail();
            roleDetail.roleId = JsonUtil.getString(jsonObject, "", "");
            roleDetail.game = JsonUtil.getString(jsonObject, "game", "");
            // The role key fills roleName, zhenying fills camp and tianfu fills talent.
            roleDetail.roleName = JsonUtil.getString(jsonObject, "role", "");
            roleDetail.region = JsonUtil.getString(jsonObject, "region", "");
            roleDetail.camp = JsonUtil.getString(jsonObject, "zhenying", "");
            roleDetail.ext1 = JsonUtil.getString(jsonObject, "", "");
            roleDetail.profession = JsonUtil.getString(jsonObject, "", "");
            roleDetail.server = JsonUtil.getString(jsonObject, "server", "");
            roleDetail.ext2 = JsonUtil.getString(jsonObject, "", "");
            roleDetail.ext3 = JsonUtil.getString(jsonObject, "", "");
            roleDetail.talent = JsonUtil.getString(jsonObject, "tianfu", "");
            roleDetail.ext4 = JsonUtil.getString(jsonObject, "", "");
            roleDetail.isAuth = JsonUtil.getInt(jsonObject, "is_auth", 0);
            roleDetail.authState = JsonUtil.getInt(jsonObject, "auth_state", 0);
            roleDetail.refreshSummary();
            return roleDetail;
        }
    }

    /**
     * A Gson target whose SerializedName annotations map JSON keys onto fields, such as id to
     * roleId and zhiye to profession. Every field starts as an empty string, so fromJson copies
     * empty text for any key Gson did not find.
     */
    public static class RoleJson {
        @SerializedName("id")
        public String roleId = "";
        @SerializedName("game")
        public String game = "";
        @SerializedName("role")
        public String role = "";
        @SerializedName("zhenying")
        public String camp = "";
        @SerializedName("")
        public String ext1 = "";
        @SerializedName("")
        public String ext2 = "";
        @SerializedName("zhiye")
        public String profession = "";
        @SerializedName("tianfu")
        public String talent = "";
        @SerializedName("")
        public String ext3 = "";
        @SerializedName("region")
        public String region = "";
        @SerializedName("server")
        public String server = "";
    }
}
