/*
 * Sends analytics events as HttpRequest posts to log endpoints under ApiClient.apiHttpsBase,
 * without reading any reply, so ApiClient.init must run first. Click reports are deduplicated with
 * a GlobalAttr marker per game, or per game and category, set only after the send is issued.
 * Out-of-stock reports are limited to daytime hours and carry the player's role server and camp
 * when known.
 */
package com.telralor.freelol.stats;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.GlobalAttr;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.config.GameSettings;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.role.RoleHelper;
import com.telralor.freelol.network.user.PlayerInfo;
import com.telralor.freelol.network.user.RoleInfo;

import java.util.Calendar;

public class ClickReporter {
    public static void reportGameClick(String game) {
        String attrKey = "report_game_click_" + game;
        // Key e.g. "report_game_click_g"; an unknown game sends nothing and sets no marker, so
        // later calls try again.
        if (GlobalAttr.getAttr(attrKey) == null) {
            GameSettings gameSettings = GameDataManager.getInstance().findGame(game);
            if (gameSettings != null) {
                // Game-level clicks use the fixed category "100" and the game's label as the
                // title.
                ClickReporter.sendChannelClick(game, "100", gameSettings.label);
                GlobalAttr.putAttr(attrKey, "1");
            }
        }
    }

    public static void reportCategoryClick(String game, String category, String title) {
        // Example key for game "g" and category "7": "report_category_click_g_7".
        String attrKey = "report_category_click_" + game + '_' + category;
        if (GlobalAttr.getAttr(attrKey) == null) {
            ClickReporter.sendChannelClick(game, category, title);
            GlobalAttr.putAttr(attrKey, "1");
        }
    }

    private static void sendChannelClick(String game, String category, String title) {
        String url = String.format("%s/mall/index.php/applog/log_channel_click", ApiClient.apiHttpsBase);
        HttpRequest request = new HttpRequest(url, true, 1);
        request.addParam("game", game);
        request.addParam("category", category);
        request.addParam("title", title);
        request.send();
    }

    public static void reportNoStock(GameCategory category, String productName) {
        String server = null;
        String zhenying = null;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Local hours 8 through 21 pass; e.g. 21:59 reports, while 22:00 and 07:59 return without
        // sending.
        if (hour < 8 || hour >= 22) {
            return;
        }

        // Player info is not sent; its absence only suppresses the report.
        PlayerInfo playerInfo = GameApp.getDeviceManager(null).getPlayerInfo();
        if (playerInfo == null) {
            return;
        }

        // Only normal sale types look up a role by game name; server and camp otherwise default to
        // empty strings.
        if (category.saleType == GameCategory.SaleType.SaleType_Normal) {
            RoleInfo.RoleDetail role = RoleHelper.findRole(category.name);
            if (role != null) {
                server = role.server;
                zhenying = role.camp;
            }
        }
        if (server == null) {
            server = "";
        }
        if (zhenying == null) {
            zhenying = "";
        }

        String url = String.format("%s/mall/index.php/applog/log_nostock", ApiClient.apiHttpsBase);
        HttpRequest request = new HttpRequest(url, true, 1);
        request.addParam("game", category.name);
        request.addParam("game_string", GameDataManager.getInstance().findGame(category.name).label);
        request.addParam("category", category.categoryName);
        request.addParam("title", category.title);
        request.addParam("product", productName);
        request.addParam("server", server);
        request.addParam("zhenying", zhenying);
        request.send();
    }
}
