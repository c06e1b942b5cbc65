/*
 * Fetches the promotion list into a process-wide singleton and serves its title image, heights and
 * items to the UI. load sends one HTTP request with a PromoCallback tied to this manager and the
 * caller's listener. notifyResult clears loading only on failure, so after a success later load
 * calls skip the network and call onLoaded against the data already held. parse picks 480 or 1080
 * keys from the screen width and rebuilds the item list, which getCount and getItem then read.
 */
package com.telralor.freelol.prize.luckydraw;

import android.content.Context;
import android.view.WindowManager;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoManager {

	private static PromoManager instance = null;

	public static interface PromoListener {
		boolean isActive();
		void onLoaded();
	}

	boolean loading;
	String titleImage;
	int titleHeight;
	int rowHeight;
	ArrayList<PromoItem> items;

	private PromoManager() {
		loading = false;
	}

	public static PromoManager getInstance() {
		if (instance == null) {
			instance = new PromoManager();
		}
		return instance;
	}

	public String getTitleImage() {
		return titleImage;
	}

	public int getTitleHeight() {
		return titleHeight;
	}

	public int getRowHeight() {
		return rowHeight;
	}

	public void load(PromoListener listener) {
		// This branch is also reached while the first request is still pending, in which case
		// onLoaded runs before any items are parsed.
		if (loading) {
			listener.onLoaded();
			return;
		}
		loading = true;
		String url = String.format("%s/mall/index.php/Yingxiao/list_yingxiao",
				ApiClient.apiHttpsBase);
		HttpRequest request = new HttpRequest(url, false, 0);
		request.setListener(new PromoCallback(this, listener));
		request.send();
	}

	/**
	 * Resetting loading on failure lets the next load try again. The listener is skipped when it
	 * is null or no longer active.
	 */
	final void notifyResult(PromoListener listener, boolean success) {
		if (!success) {
			loading = false;
		}
		if (listener != null && listener.isActive()) {
			listener.onLoaded();
		}
	}

	boolean parse(String body) {
		WindowManager wm = (WindowManager) GameApp.getInstance()
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int displayWidth;
		// Screens 720 px wide or more read the 1080P keys and narrower ones read the plain keys:
		// width 720 reads title_1080P_height, while width 540 reads title_height.
		if (screenWidth >= 720) {
			displayWidth = 1080;
		} else {
			displayWidth = 480;
		}

		// The list is replaced before parsing, so a failed or non-ok reply leaves zero items
		// instead of the previous ones.
		items = new ArrayList<PromoItem>();
		boolean ok = false;
		try {
			JSONObject json = new JSONObject(body);
			ok = AppUtils.parseStatusOk(json, body);
			if (ok) {
				String titleKey = (displayWidth == 480) ? "title_image" : "title_1080P_image";
				titleImage = JsonUtil.getString(json, titleKey);
				titleImage = PromoItem.resolveImageUrl(titleImage);

				titleKey = (displayWidth == 480) ? "title_height" : "title_1080P_height";
				// Both heights default to 52 when their key is missing.
				titleHeight = JsonUtil.getInt(json, titleKey, 52);

				titleKey = (displayWidth == 480) ? "row_height" : "row_1080P_height";
				rowHeight = JsonUtil.getInt(json, titleKey, 52);

				// A missing items array throws, which makes parse return false, but the title
				// fields already set above are kept.
				JSONArray list = json.getJSONArray("items");
				for (int i = 0; i < list.length(); i++) {
					PromoItem item = PromoItem.parse((JSONObject) list.get(i), displayWidth);
					// Entries that PromoItem.parse returns as null are skipped, and every kept row
					// takes the shared rowHeight.
					if (item != null) {
						item.height = rowHeight;
						items.add(item);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ok = false;
		}
		return ok;
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public PromoItem getItem(int idx) {
		// Returns null for any index outside 0..getCount()-1, which includes every index before
		// the first parse.
		if (idx < 0 || idx >= getCount()) return null;
		return items.get(idx);
	}
}
