/*
 * Describes one promotion entry built from JSON. parse keeps an entry only when its command is in
 * a fixed list, then picks an image path by screen width and turns it into a full URL.
 */
package com.telralor.freelol.prize.luckydraw;

import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.util.JsonUtil;

import org.json.JSONObject;

public class PromoItem {

	public String title;
	public String command;
	public String imageUrl;
	public int height;

	private static String[] COMMANDS = {
			"cmd_daysign",
			"cmd_1rmb",
			"cmd_luck_draw",
			"cmd_coupon",
			"cmd_wishing_wall",
			"cmd_flash_sale",
	};

	/**
	 * A non-empty path is prefixed with staticBase and "/yingxiao/", so "a.png" becomes staticBase
	 * + "/yingxiao/a.png". An empty path comes back unchanged.
	 */
	public static String resolveImageUrl(String path) {
		if (path.length() > 0) {
			return ApiClient.staticBase + "/yingxiao/" + path;
		}
		return path;
	}

	public static PromoItem parse(JSONObject obj, int screenWidth) {
		String title = JsonUtil.getString(obj, "title");
		String command = JsonUtil.getString(obj, "command");

		boolean found = false;
		for (int i = 0; i < COMMANDS.length; i++) {
			if (command.equals(COMMANDS[i])) {
				found = true;
				break;
			}
		}
		// An unknown command, such as "cmd_other", makes parse return null.
		if (!found) return null;

		PromoItem item = new PromoItem();
		item.title = title;
		item.command = command;
		String imgPath;
		// Only a width of exactly 480 uses "image"; any other width, such as 720, uses
		// "image_1080p". height is never set here and stays 0.
		if (screenWidth == 480) {
			imgPath = JsonUtil.getString(obj, "image");
		} else {
			imgPath = JsonUtil.getString(obj, "image_1080p");
		}
		item.imageUrl = resolveImageUrl(imgPath);
		return item;
	}
}
