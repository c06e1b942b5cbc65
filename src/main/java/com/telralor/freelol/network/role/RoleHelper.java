/*
 * Static helpers that look up a role through the device manager and turn it into display text.
 * findRoleText passes the lookup to formatRole. formatRole returns "" for a null role and
 * otherwise calls joinRoleParts with the role's server and then its region.
 */
package com.telralor.freelol.network.role;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.network.user.RoleInfo;

public class RoleHelper {
    public static RoleInfo.RoleDetail findRole(String uniqueId) {
        return GameApp.getDeviceManager(null).findDefaultRole(uniqueId, (Integer)null);
    }

    public static String findRoleText(String uniqueId) {
        RoleInfo.RoleDetail roleDetail = GameApp.getDeviceManager(null).findDefaultRole(uniqueId, (Integer)null);
        return formatRole(roleDetail);
    }

    public static String formatRole(RoleInfo.RoleDetail roleInfo) {
        String roleStr = "";
        if ( roleInfo != null ) {
            roleStr = joinRoleParts(roleInfo.game, roleInfo.server, roleInfo.region);
        }

        return roleStr;
    }

    /**
     * Both text arguments must be non-null because their length is read. Example: ("g", "S1",
     * "East") gives "S1/East", and ("g", "S1", "") gives "S1".
     */
    public static String joinRoleParts(String game, String region, String zone) {
        GameDataManager.getInstance().getGameName(game);
        if (zone.length() > 0) {
            region = region + "/" + zone;
        }

        return region.length() == 0 ? "" : region;
    }

}
