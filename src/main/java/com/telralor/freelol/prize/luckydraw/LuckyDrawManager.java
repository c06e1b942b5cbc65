/*
 * Holds the lucky-draw game lists, the register-prize list and the lucky-draw resource packages
 * behind one lazily created shared instance. refreshGames downloads games.json to a local file, or
 * reuses the local copy when the stored update flag is "1". loadData then parses it into
 * luckyGames, records the package url and version, and checks the "platform" package.
 * downloadIfNeeded compares a package's url and version with the values saved in GlobalAttr, and
 * downloadZip fetches and unzips only when they differ. fetchRegisterPrizeInfo and
 * fetchRegisterPrizeGame send the user id to the server and fill prizes and registerGames, and
 * every path ends by calling the callback only while it reports itself active.
 */
package com.telralor.freelol.prize.luckydraw;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.GlobalAttr;
import com.telralor.freelol.network.FileDownloader;
import com.telralor.freelol.network.FileDownloader.DownloadListener;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.network.ResultListener;
import com.telralor.freelol.network.ZipUtils;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.game.chongnengbase.DateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuckyDrawManager {
	private static LuckyDrawManager instance = null;

	/**
	 * addGame routes only TYPE_REGISTER to registerGames; TYPE_LUCKY, TYPE_OTHER and any other
	 * value all go to luckyGames.
	 */
	public static final int TYPE_LUCKY = 0;
	public static final int TYPE_REGISTER = 1;
	public static final int TYPE_OTHER = 2;

	/**
	 * Set to true by parseGames when the file-level end_date has passed; nothing in this class
	 * sets it back to false.
	 */
	private boolean expired = false;
	/**
	 * Starts at 2 and is changed only on the download path of refreshGames, so a refresh that
	 * reuses the local file leaves it at 2.
	 */
	int state = 2; // set to 1 once the games.json download has finished
	/**
	 * These lists stay null until their first entry is added, so callers of the getters must
	 * handle null.
	 */
	private ArrayList<GameEntry> registerGames;
	private ArrayList<GameEntry> luckyGames;
	ArrayList<Prize> prizes;
	
	private LuckyDrawManager() {
	}

	public static LuckyDrawManager getInstance() {
		if (instance == null) {
			instance = new LuckyDrawManager();
		}

		return instance;
	}
	
	public static class GameEntry {
		public String game = "";
		public String startDate = "";
		public String endDate = ""; 
		public String resVer = "";
		public String resUrl = "";
		public boolean needServer = false;	
	}
	
	public static interface ResultCallback{
		boolean isActive();
		void onResult(boolean success);
	}
	
	public int getState(){
		return state;
	}
	
	public ArrayList<GameEntry> getLuckyGames(){
		return luckyGames;
	}
	
	public ArrayList<GameEntry> getRegisterGames(){
		return registerGames;
	}
	
	public ArrayList<Prize> getPrizes(){
		return prizes;
	}
	/**
	 * Index 0 clears the target list before adding, so a loop over a JSON array replaces the old
	 * contents: three items leave exactly three entries. An empty array never reaches index 0 and
	 * leaves the previous entries in place.
	 */
	final void addGame(GameEntry entry, int type, int index){
		if (type == TYPE_REGISTER){
			if (registerGames == null){
				registerGames = new ArrayList<>();
			}
			
			if (index == 0){
				registerGames.clear();
			}
			registerGames.add(entry);
		} else {
			if (luckyGames == null){
				luckyGames = new ArrayList<>();
			}
			
			if (index == 0){
				luckyGames.clear();
			}
			luckyGames.add(entry);
		}
	}
	
	public boolean isLuckyGamesEmpty(){
		return luckyGames == null || luckyGames.size() == 0;
	}
	
	public boolean isExpired(){
		return expired;
	}
	
	public static boolean isGameExpired(GameEntry entry){
		return isDateExpired(entry.endDate);
	}
	
	/**
	 * Formats the current time as "yyyy-MM-dd HH:mm:ss" and treats the date as expired when
	 * DateUtil.compareDates ranks it before now.
	 */
	public static boolean isDateExpired(String date){
		String now = DateUtil.formatDateWithOffset("", "yyyy-MM-dd HH:mm:ss", 0);
		return DateUtil.compareDates(date, now) < 0;
	}
	
	/**
	 * Sends userid to get_register_prize_info and rebuilds prizes from "items" when the status is
	 * OK. The callback gets the transport result, which only a JSON error turns to false, so a
	 * non-OK status is still reported as success.
	 */
	public void fetchRegisterPrizeInfo(String userId, final ResultCallback callback) {
		String url = String.format("%s/mall/index.php/Prize/get_register_prize_info", ApiClient.apiHttpsBase);
		final HttpRequest request = new HttpRequest(url, false, 0);
		request.addParam("userid", userId);
		request.setListener(new ResultListener() {
			@Override
			public boolean isListening() {
				return true;
			}
			@Override
			public void onResult(Object tag, String result, boolean ret) {
				if (ret == true) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						if (AppUtils.parseStatusOk(jsonObj, result)) {
							int prize_count;

							// Clearing first means a prize_count of zero leaves an empty list
							// instead of stale prizes; if prizes was never created it stays null.
							if (prizes != null){
								prizes.clear();
							}
							
							prize_count = JsonUtil.getInt(jsonObj, "prize_count");
							if (prize_count > 0) {
								
								JSONArray items = jsonObj
										.getJSONArray("items");
								for (int i = 0; i < items.length(); i++) {
									JSONObject item = (JSONObject) items.get(i);
									Prize prize = Prize.fromJson(item);
									// Items that Prize.fromJson rejects (no prize_id and no
									// coupon_id) are skipped rather than failing the whole
									// response.
									if (prize != null){
										if (prizes == null){
											prizes = new ArrayList<>();
										}
										prizes.add(prize);
									}
								}		
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ret = false;
					} 
				} 
				
				if (callback != null && callback.isActive()){
					callback.onResult(ret);
				}
			}
		});
		request.send();
	}
	
	/**
	 * Each item carries only a game name; passing the loop index to addGame makes the response
	 * replace registerGames as a whole.
	 */
	public void fetchRegisterPrizeGame(String userId, final ResultCallback callback) {
		String url = String.format("%s/mall/index.php/Prize/get_register_prize_game", ApiClient.apiHttpsBase);
		final HttpRequest request = new HttpRequest(url, false, 0);
		request.addParam("userid", userId);
		request.setListener(new ResultListener() {
			@Override
			public boolean isListening() {
				return true;
			}
			@Override
			public void onResult(Object tag, String result, boolean ret) {
				if (ret == true) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						if (AppUtils.parseStatusOk(jsonObj, result)) {
							// A missing "items" key throws JSONException, which is caught below
							// and reported to the callback as false.
							JSONArray items = (JSONArray) jsonObj.get("items");
							for (int i = 0; i < items.length(); i++) {
								JSONObject item = (JSONObject) items.get(i);
								GameEntry entry = new GameEntry();
								entry.game = JsonUtil.getString(item, "game");
								
								addGame(entry, TYPE_REGISTER, i);
							}		
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ret = false;
					} 
				} 
				
				if (callback != null && callback.isActive()){
					callback.onResult(ret);
				}
			}
		});
		request.send();
	}
	
	/**
	 * Stores flag "1" when the local file parses, so the next refreshGames skips the download, and
	 * "0" otherwise to force a new download. After that it checks the platform package, but only
	 * when the download succeeded and the draw has not expired.
	 */
	private void loadData(boolean downloadSuccess, final ResultCallback callback){
		if (readLocalFile(downloadSuccess, 1)){
			GlobalAttr.putAttr(UPDATE_FLAG_KEY, "1");
		} else {
			GlobalAttr.putAttr(UPDATE_FLAG_KEY, "0");
		}
		
		if (downloadSuccess){
			if (!isExpired()){
				// zipUrl and zipVer come from the parseGames call just above; the package is
				// recorded under the name "platform".
				downloadIfNeeded("platform", zipUrl, zipVer, -1, callback);
			} else {
				notifyResult(callback, true);
			}
		} else {
			notifyResult(callback, false);
		}
	}

	/**
	 * With flag "1" it reparses the local copy without any network request; with any other value,
	 * or no value, it downloads games.json first, and failure also reaches loadData so the
	 * callback still fires.
	 */
	public void refreshGames(final ResultCallback callback) {
		String updateFlag = GlobalAttr.getAttr(UPDATE_FLAG_KEY);
		if (updateFlag != null && updateFlag.equals("1")){
			loadData(true, callback);
		} else {
			FileDownloader downloader = new FileDownloader();
			downloader.setUrl(getGamesJsonUrl());
			downloader.setTargetPath(getLocalGamesJsonPath());
			downloader.setListener(new DownloadListener() {

				@Override
				public boolean isListening() {
					return true;
				}

				@Override
				public void onComplete(Object arg, boolean ret, String msg) {
					// Sets the field before the local String of the same name shadows it for the
					// rest of this method.
					state = 1;
									
					String state = "failure";
					if (ret) {
						state = "success";
					}
					String log = String.format(
							"[dxy]download luck draw games.json finish, ret = %s, err = %s",
							state, msg);
					
					loadData(ret, callback);
				}
			});

			downloader.start();
		}
	}

	/**
	 * GlobalAttr key for the flag that loadData writes and refreshGames reads.
	 */
	private final static String UPDATE_FLAG_KEY = "PrizeDataUpdateFlag";
	
	private String getGamesJsonUrl() {
		String url = String.format("%s/lucky_draw/games.json",
				ApiClient.staticJsonBase);
		return url;
	}

	/**
	 * The download target and the file readLocalFile reads are both this path, so the two must
	 * agree.
	 */
	private String getLocalGamesJsonPath() {
		return GameApp.getHomePath("/lucky_draw/") + "game.json";
	}

	/**
	 * Reads only when downloadSuccess is true. It loads the whole file into a buffer sized from
	 * available(), decodes it as UTF-8 and parses it; an IOException yields false.
	 */
	private boolean readLocalFile(boolean downloadSuccess, int type) {
		boolean ret = false;
		if (downloadSuccess) {
			try {
				String path = getLocalGamesJsonPath();
				File file = new File(path);

				InputStream inStream = new FileInputStream(file);
				byte[] buffer = new byte[inStream.available()];
				inStream.read(buffer);
				inStream.close(); 
				String jstr = new String(buffer, "UTF-8");
				ret = parseGames(jstr, type);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}

	/**
	 * Empties luckyGames before parsing, so an expired or unparsable file leaves no lucky games.
	 * Returns true unless a JSON error occurs.
	 */
	private boolean parseGames(String json, int type) {
		boolean ret = true;
		JSONObject jsonObk;

		clearLuckyGames();
		try {
			jsonObk = new JSONObject(json);
			JsonUtil.getString(jsonObk, "ver");
			// zipVer and zipUrl are updated even when the draw turns out to be expired.
			zipVer = JsonUtil.getString(jsonObk, "zip_ver");
			zipUrl = JsonUtil.getString(jsonObk, "zip_url");
			String startDate = JsonUtil.getString(jsonObk, "start_date");
			String endDate = JsonUtil.getString(jsonObk, "end_date");
			
			// When the top-level end_date has passed, the items are not read at all and luckyGames
			// stays empty.
			if (isDateExpired(endDate)){
				expired = true;
			} else {
			
				JSONArray items = (JSONArray) jsonObk.get("items");
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = (JSONObject) items.get(i);
					
					GameEntry entry = new GameEntry();
					entry.game = JsonUtil.getString(item, "game");
					// need_server defaults to 0, so any nonzero value means true. Each item's
					// start and end dates fall back to the file-level ones.
					entry.needServer = JsonUtil.getInt(item, "need_server", 0) != 0;
					entry.startDate = JsonUtil.getString(item, "start_date", startDate);
					entry.endDate = JsonUtil.getString(item, "end_date", endDate);
					entry.resVer = JsonUtil.getString(item, "res_ver");
					entry.resUrl = JsonUtil.getString(item, "res_url");
					addGame(entry, TYPE_OTHER, i);
				}
				
				ret = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}
	
	/**
	 * Values from the last parsed games.json, used by loadData for the platform package.
	 */
	private String zipVer = "";
	private String zipUrl = "";

	private void clearLuckyGames(){
		if (luckyGames != null){
			luckyGames.clear();
		}
	}
	
	
	public void downloadGame(GameEntry entry, final ResultCallback callback) {
		downloadIfNeeded(entry.game, entry.resUrl, entry.resVer, -1, callback);
	}
	
	/**
	 * An empty url counts as success with nothing to fetch. Otherwise it downloads when the saved
	 * url is missing or different, or when no version is saved, or when ver is non-empty and
	 * newer. For example, with the same url, saved "1.2" and ver "1.3" it downloads, while an
	 * empty ver skips the download.
	 */
	private void downloadIfNeeded(final String game, String url, String ver, final int index, final ResultCallback callback) {
		if (url.equals("")) {
			notifyResult(callback, true);
		} else {
			// The keys are the game name wrapped in a fixed prefix and suffix, so each game keeps
			// its own saved url and version.
			String resVer = "lucky_draw" + game + "_zip_ver";
			String resUrl = "lucky_draw" + game + "_zip_url";

			String curResVer = GlobalAttr.getAttr(resVer);
			String curResUrl = GlobalAttr.getAttr(resUrl);

			boolean download = false;
			if (curResUrl == null || !curResUrl.equals(url)) {
				download = true;
			}

			if (!download) {
				if (curResVer == null) {
					download = true;
				} else if (ver.length() != 0) {
					if (AppUtils.compareVersions(ver, curResVer) > 0) {
						download = true;
					}
				}
			}

			if (download) {
				downloadZip(callback, game, url, ver, index);
			} else {
				notifyResult(callback, true);
			}
		}
	}
	
	public static String getLuckyDrawDir() {
		return GameApp.getResourcePath("lucky_draw");
	}

	/**
	 * Downloads res.zip into the lucky-draw directory, unzips it there and deletes the archive.
	 * The url and version are saved only after unzipping, so a failed download is retried on the
	 * next check.
	 */
	private void downloadZip(final ResultCallback callback, final String game, final String url, final String ver, final int index) {
		FileDownloader downloader = new FileDownloader();
		downloader.setUrl(url);
		
		final String unzipDir = getLuckyDrawDir();
		final String zipPath = unzipDir + "res.zip";
		downloader.setTargetPath(zipPath);

		downloader.setListener(new DownloadListener() {
			@Override
			public boolean isListening() {
				return true;
			}

			@Override
			public void onComplete(Object arg, boolean ret, String msg) {
				if (ret) {
					File zipFile = new File(zipPath);
					if (zipFile.exists()) {
						ZipUtils.unzip(zipFile, unzipDir);
						zipFile.delete();

						// save ver and url record
						String resVer = "lucky_draw" + game + "_zip_ver";
						String resUrl = "lucky_draw" + game + "_zip_url";
						GlobalAttr.putAttrUntil(resVer, ver, index);// 已安装的版本号
						GlobalAttr.putAttrUntil(resUrl, url, index);	
					}
				}

				// Reports the download result even when the file was not found and nothing was
				// unzipped.
				notifyResult(callback, ret);
			}
		});

		downloader.start();
	}
	
	private void notifyResult(ResultCallback callback, boolean ret){
		if (callback != null && callback.isActive()){
			callback.onResult(ret);
		}
	}
}
